package com.altatro.ting.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.data.FrdicApi;

/**
 * Small helpers shared by the screens: platform version, network, screen and brightness.
 */
public final class AppUtils
{
    /**
     * True from Android 3.0 (API 11), where AsyncTask.executeOnExecutor exists.
     */
    public static boolean hasHoneycomb()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Whether Wi-Fi is connected, checked through the application context.
     */
    public static boolean isWifiAvailable()
    {
        return MediaFiles.isWifiConnected(JniApi.appcontext);
    }

    public static int getScreenWidth(final Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The system screen brightness, 0 to 255; 255 when it cannot be read.
     */
    public static int getBrightness(final Activity activity)
    {
        try
        {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (final Settings.SettingNotFoundException e)
        {
            return 255;
        }
    }

    /**
     * Sets the brightness of this activity's window, 0 to 255.
     */
    public static void setScreenBrightness(final Activity activity, final int brightness)
    {
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 255.0f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * No media service is bound by the screens of this app, so there is nothing to release.
     */
    public static void unbindMediaService(final Activity activity)
    {
    }

    public static FrdicApi createMediaApi(final Context context)
    {
        FrdicApi.init(context);
        return FrdicApi.getInstance();
    }
}
