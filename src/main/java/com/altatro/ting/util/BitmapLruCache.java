package com.altatro.ting.util;

import android.graphics.Bitmap;

/**
 * The size reported for each bitmap comes from ImageCache.getBitmapSize.
 */
final class BitmapLruCache extends android.support.v4.e.e
{
    final ImageCache cache;

    /**
     * Keeps a reference to the ImageCache passed in.
     */
    BitmapLruCache(final ImageCache imagecache, final int i)
    {
        super(i);
        cache = imagecache;
    }

    @Override
    protected final int b(final Object obj)
    {
        return ImageCache.getBitmapSize((Bitmap)obj);
    }

    private static int sizeOfBitmap(final Bitmap bitmap)
    {
        return ImageCache.getBitmapSize(bitmap);
    }

}
