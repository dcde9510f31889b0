/*
 * Weibo SDK callback for signing in from the user profile screen. On completion it builds an
 * access token from the returned bundle and stores it in a static field of UserProfileActivity. If
 * that session is valid, it also saves the token through AccountUtil, shows a toast and asks the
 * profile handler to refresh the views. Cancel, dialog error and SDK exception callbacks take no
 * action.
 */
package com.altatro.ting.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.altatro.ting.util.AccountUtil;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

final class SinaAuthListener implements WeiboAuthListener {
    final UserProfileActivity activity;

    SinaAuthListener(UserProfileActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onCancel() {
    }

    public final void onComplete(Bundle values) {
        String accessToken = values.getString("access_token");
        String expiresIn = values.getString("expires_in");
        // The static token is replaced even when the session is not valid; only the save, toast
        // and refresh wait on isSessionValid.
        UserProfileActivity.sinaAccessToken = new Oauth2AccessToken(accessToken, expiresIn);
        if(UserProfileActivity.sinaAccessToken.isSessionValid()) {
            try {
                Class.forName("com.weibo.sdk.android.api.WeiboAPI");
            }
            catch(ClassNotFoundException e) {
            }

            AccountUtil.saveAccessToken(this.activity.getApplicationContext(), UserProfileActivity.sinaAccessToken);
            Toast.makeText(this.activity.getApplicationContext(), "auth sina success.", Toast.LENGTH_SHORT).show();
            // Message 1 makes ProfileHandler call refreshViews on the main thread.
            this.activity.handler.sendEmptyMessage(1);
        }
    }

    public final void onError(WeiboDialogError error) {
    }

    public final void onWeiboException(WeiboException exception) {
    }
}
