package com.altatro.ting.util;

import android.util.Base64;

/**
 * Base64 without line breaks, as the Authorization header and the signatures need it.
 */
public final class ByteEncoder
{
    public static String encode(final byte[] data)
    {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
