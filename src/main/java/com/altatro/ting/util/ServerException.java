package com.altatro.ting.util;

import java.io.IOException;

/**
 * An error response from the server; the message holds the status code.
 */
public class ServerException extends IOException
{
    public ServerException(final String message)
    {
        super(message);
    }
}
