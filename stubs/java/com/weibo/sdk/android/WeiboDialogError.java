/*
 * Stand-in for the Weibo Android SDK's com.weibo.sdk.android.WeiboDialogError: an error of the
 * sign-in dialog.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
    public WeiboDialogError(String message) {
        super(message);
    }
}
