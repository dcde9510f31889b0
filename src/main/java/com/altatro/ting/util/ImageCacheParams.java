/*
 * Holds the settings for an image cache: memory and disk limits, compression, which cache layers
 * are on, and a name; the Context constructor sizes the memory limit from the device's per-app
 * memory class.
 */
package com.altatro.ting.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

public final class ImageCacheParams
{
    /**
     * Defaults to 2 MB (0x200000 bytes), which the name-only constructor keeps.
     */
    public int                        maxMemorySize     = 0x200000;
    public long                       maxDiskSize        = 10 * 1024 * 1024;
    public Bitmap.CompressFormat      compressFormat    = ImageCache.DEFAULT_COMPRESS_FORMAT;
    public int                        compressQuality   = 75;
    public boolean                    memoryCacheEnabled = true;
    public boolean                    diskCacheEnabled  = true;
    public boolean                    clearOnInit      = false;
    public String                     diskCachePrefix   = "cache_";
    public String uniqueName;
    public int memoryClass = 0;

    public ImageCacheParams(final Context context, final String uniqueName)
    {
        super();
        this.uniqueName = uniqueName;
        // getMemoryClass returns megabytes.
        memoryClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Divides before scaling, so a memory class of 64 gives 64 / 8 = 8 and 8 × 1048576 =
        // 8388608 bytes, while any class below 8 gives 0.
        maxMemorySize = 1024 * 1024 * (memoryClass / 8);
    }

    public ImageCacheParams(final String uniqueName)
    {
        super();
        this.uniqueName = uniqueName;
    }
}
