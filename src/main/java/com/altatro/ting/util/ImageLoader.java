package com.altatro.ting.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the web in ImageViews: fetched over HTTP on worker threads, kept in the
 * ImageCache, and set on the main thread. TabManagerActivity holds the app's one loader.
 */
public final class ImageLoader
{
    private final ImageCache cache;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    // The URL each view waits for. A recycled list row asks again with another URL, and the older
    // answer is then dropped.
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    public ImageLoader(final Context context)
    {
        cache = new ImageCache(new ImageCacheParams(context, "images"));
    }

    /**
     * Must be called on the main thread. A null URL only clears the view.
     */
    public void displayImage(final String url, final ImageView view)
    {
        if (url == null)
        {
            pending.remove(view);
            view.setImageDrawable(null);
            return;
        }
        final Bitmap cached = cache.getBitmapFromMemCache(url);
        if (cached != null)
        {
            pending.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        pending.put(view, url);
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null)
                    return;
                cache.addBitmapToCache(url, bitmap);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (url.equals(pending.get(view)))
                        {
                            pending.remove(view);
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fetch(final String url)
    {
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            final InputStream in = connection.getInputStream();
            try
            {
                return BitmapFactory.decodeStream(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (connection != null)
                connection.disconnect();
        }
    }
}
