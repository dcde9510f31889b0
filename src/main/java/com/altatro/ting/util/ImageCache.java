package com.altatro.ting.util;

import android.graphics.Bitmap;

/**
 * The memory cache of downloaded images, keyed by URL. Its size comes from ImageCacheParams.
 */
public final class ImageCache
{
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    private BitmapLruCache memoryCache;

    public ImageCache(final ImageCacheParams params)
    {
        if (params.memoryCacheEnabled)
        {
            memoryCache = new BitmapLruCache(this, params.maxMemorySize);
        }
    }

    public final void addBitmapToCache(final String url, final Bitmap bitmap)
    {
        if (memoryCache != null)
        {
            memoryCache.put(url, bitmap);
        }
    }

    public final Bitmap getBitmapFromMemCache(final String url)
    {
        if (memoryCache != null)
        {
            return (Bitmap) memoryCache.get(url);
        }
        return null;
    }

    /**
     * Bytes held by the bitmap's pixels (getByteCount needs API 12).
     */
    public static int getBitmapSize(final Bitmap bitmap)
    {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
