package com.altatro.ting.util;

import java.io.IOException;

/**
 * An error response whose server message is about authentication.
 */
public class AuthException extends IOException
{
    public AuthException(final String message)
    {
        super(message);
    }
}
