package com.altatro.ting.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;

final class PurchaseWebViewClient extends WebViewClient {
    final PurchaseWebActivity activity;

    PurchaseWebViewClient(PurchaseWebActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean result = true;
        // Every license link first sends the local "com.altatro.vip_purchased" broadcast, and the
        // method returns true so the WebView never tries to load the custom scheme.
        if (url.startsWith("dictapp://license/")) {

            Intent intent = new Intent("com.altatro.vip_purchased");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            // The URL begins with the license prefix, so any code= it holds lies past index 0 and
            // the > 0 test works as a contains check; a match ends the activity with result 2.
            if (url.indexOf("code=") > 0) {
                activity.setResult(2);
                activity.finish();
            } else {
                // The string eR is used as a format pattern with eQ filled in; onReceivedError
                // builds the same text.
                String str = activity.getString(PrimaryResourceIds.eR);
                String str2 = activity.getString(PrimaryResourceIds.eQ);
                activity.showError(String.format(str, str2));
            }
        } else {
            // Other URLs get the default handling, which lets the WebView load them.
            result = super.shouldOverrideUrlLoading(webView, url);
        }
        return result;
    }

    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        activity.findViewById(ViewIds.by).setVisibility(View.GONE);
    }

    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        activity.findViewById(ViewIds.by).setVisibility(View.VISIBLE);
    }

    public final void onReceivedError(WebView webView, int errorCode, String description, String url) {
        String str1 = activity.getString(PrimaryResourceIds.eR);
        String str2 = activity.getString(PrimaryResourceIds.eQ);
        activity.showError(String.format(str1, str2));
        super.onReceivedError(webView, errorCode, description, url);
    }

    /**
     * Defers to the default, which does not resend the form data.
     */
    public final void onFormResubmission(WebView webView, Message dontResend, Message resend) {
        super.onFormResubmission(webView, dontResend, resend);
    }
}
