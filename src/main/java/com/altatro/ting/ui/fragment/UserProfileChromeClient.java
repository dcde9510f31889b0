/*
 * Drives the fragment's progressBar from WebView load progress and hides the bar when loading
 * completes; JavaScript alerts keep the default WebChromeClient handling.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class UserProfileChromeClient extends WebChromeClient {
    final UserProfileFragment fragment;

    UserProfileChromeClient(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        return super.onJsAlert(webView, url, message, jsResult);
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        this.fragment.progressBar.setProgress(newProgress);
        // Only exactly 100 hides the bar: a value such as 60 just moves it, and nothing here makes
        // it visible again.
        if (newProgress == 100) {
            this.fragment.progressBar.setVisibility(View.GONE);
        }
    }
}
