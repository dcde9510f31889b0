/*
 * Stand-in for the Weibo Android SDK's com.weibo.sdk.android.Weibo (no build of the SDK is
 * served). It only keeps the app key and redirect URL the app registers.
 */
package com.weibo.sdk.android;

public class Weibo {
    private static Weibo instance;
    public String appKey;
    public String redirectUrl;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null) {
            instance = new Weibo();
        }
        instance.appKey = appKey;
        instance.redirectUrl = redirectUrl;
        return instance;
    }
}
