package com.altatro.ting.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class IoUtils
{
    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readText(final InputStream stream) throws IOException
    {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        final StringBuilder sb = new StringBuilder();
        final char[] buffer = new char[1024];
        int len;
        try
        {
            while ((len = reader.read(buffer)) != -1)
            {
                sb.append(buffer, 0, len);
            }
        } finally
        {
            reader.close();
        }
        return sb.toString();
    }

    public static void closeQuietly(final Closeable closeable)
    {
        if (closeable == null)
        {
            return;
        }
        try
        {
            closeable.close();
        } catch (final IOException ignored)
        {
        }
    }
}
