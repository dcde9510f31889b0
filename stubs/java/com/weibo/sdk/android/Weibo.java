/*
 * Stand-in for the Weibo Android SDK's com.weibo.sdk.android.Weibo (no build of the SDK is
 * served): the one instance that the app's sign-in hands to SsoHandler.
 */
package com.weibo.sdk.android;

public class Weibo {
    private static Weibo instance;

    /**
     * Ignores both arguments; the SDK stores them.
     */
    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null) {
            instance = new Weibo();
        }
        return instance;
    }
}
