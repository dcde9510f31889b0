/*
 * Holds a fixed set of input streams so one close() call closes them all, one by one in array
 * order through IoUtils.closeQuietly. It keeps the caller's array itself, and getFirstStream
 * returns the stream at index 0.
 */
package com.altatro.ting.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class StreamGroup implements Closeable
{
    private final InputStream[] streams;

    /**
     * The byte argument is ignored; this package-level constructor only forwards the array.
     */
    StreamGroup(final InputStream[] streams, final byte unused)
    {
        this(streams);
    }

    private StreamGroup(final InputStream[] streams)
    {
        this.streams = streams;
    }

    public final InputStream getFirstStream()
    {
        return this.streams[0];
    }

    private String readStream(final int streamIndex) throws IOException
    {
        return IoUtils.readText(this.streams[streamIndex]);
    }

    @Override
    public final void close()
    {
        final InputStream[] streams = this.streams;
        for (int length = streams.length, i = 0; i < length; ++i)
        {
            IoUtils.closeQuietly(streams[i]);
        }
    }
}
