package com.altatro.ting.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the app's preferences.
 */
public final class AccountUtil {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void saveAccessToken(Context context, Oauth2AccessToken token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString("token", token.getToken());
        editor.putLong("expiresTime", token.getExpiresTime());
        editor.commit();
    }
}
