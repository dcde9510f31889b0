/*
 * LRU cache whose capacity is counted through ImageCache.getBitmapSize of each stored bitmap
 * instead of by number of entries, so maxSize is in those units.
 */
package com.altatro.ting.util;

import android.graphics.Bitmap;

final class BitmapLruCache extends android.support.v4.util.LruCache
{
    final ImageCache cache;

    BitmapLruCache(final ImageCache imagecache, final int maxSize)
    {
        super(maxSize);
        cache = imagecache;
    }

    @Override
    protected final int sizeOf(final Object key, final Object value)
    {
        // Every value must be a Bitmap, or this cast throws.
        return ImageCache.getBitmapSize((Bitmap)value);
    }

    private static int sizeOfBitmap(final Bitmap bitmap)
    {
        return ImageCache.getBitmapSize(bitmap);
    }

}
