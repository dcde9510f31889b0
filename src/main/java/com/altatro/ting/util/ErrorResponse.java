package com.altatro.ting.util;

/**
 * The body of an error response: {"error":{"message":"..."}}.
 */
public class ErrorResponse
{
    public Error error;

    public static class Error
    {
        public String message;
    }
}
