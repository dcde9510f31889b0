/*
 * Stand-in for the Weibo Android SDK's com.weibo.sdk.android.WeiboAuthListener: the result of a
 * sign-in.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onError(WeiboDialogError error);

    void onCancel();

    void onWeiboException(WeiboException exception);
}
