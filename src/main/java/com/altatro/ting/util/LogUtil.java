package com.altatro.ting.util;

/**
 * Debug logging, switched off in this build: debug() writes nothing.
 */
public final class LogUtil
{
    public static String getTag(final Class<?> cls)
    {
        return cls.getSimpleName();
    }

    public static void debug()
    {
    }
}
