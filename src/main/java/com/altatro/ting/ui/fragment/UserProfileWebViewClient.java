package com.altatro.ting.ui.fragment;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UserProfileWebViewClient extends WebViewClient {
    final UserProfileFragment fragment;

    UserProfileWebViewClient(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // A null URL or any other address is consumed with no action, because true is returned
        // below either way.
        if (url != null && url.startsWith("cmd://user/logout")) {
            try {
                this.fragment.showErrorDialog();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // The progress bar is hidden here too, in case the chrome client never reported exactly
        // 100.
        this.fragment.progressBar.setVisibility(View.GONE);
        webView.capturePicture();
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        new StringBuilder("errorCode : ").append(errorCode);
        // Loading is stopped and the view and cache are cleared before the warning page is
        // requested, so the failed content does not stay on screen.
        webView.stopLoading();
        webView.clearView();
        webView.clearCache(true);
        // what = 1 is the value UserProfileHandler handles by loading network_warning.htm; the
        // handler receives it as a separate message.
        Message message = this.fragment.handler.obtainMessage();
        message.what = 1;
        this.fragment.handler.sendMessage(message);
    }
}
