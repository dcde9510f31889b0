/*
 * Loads the bundled network_warning.htm page into the fragment's WebView when a message with what
 * equal to 1 arrives; every other what value is ignored.
 */
package com.altatro.ting.ui.fragment;

import android.os.Handler;
import android.os.Message;

final class UserProfileHandler extends Handler {
    final UserProfileFragment fragment;

    UserProfileHandler(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default: {
                return;
            }
            // Case 1 falls out of the switch to the loadUrl call, while the default branch returns
            // before it.
            case 1: 
        }
        this.fragment.webView.loadUrl("file:///android_asset/network_warning.htm");
    }
}
