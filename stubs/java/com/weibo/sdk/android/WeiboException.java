/*
 * Stand-in for the Weibo Android SDK's com.weibo.sdk.android.WeiboException: a failure inside the
 * SDK.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}
