/*
 * WebView client for the ReaderTransFragment. It keeps the WebView from following link navigations
 * and hides the progress bar when a page finishes. On a load error it stops and clears the view,
 * then posts message 1 to the fragment's handler.
 */
package com.altatro.ting.ui.fragment;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ReaderTransWebClient extends WebViewClient {
    final ReaderTransFragment fragment;

    ReaderTransWebClient(ReaderTransFragment readerTransFragment) {
        this.fragment = readerTransFragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true tells the WebView the app handled the URL, so clicked links do not load
        // in it.
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        this.fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Exceptions from the clearing and messaging steps are printed and not rethrown.
        try {
            webView.stopLoading();
            webView.clearView();
            webView.clearCache(true);
            // Let the handler show the offline warning page
            Message obtainMessage = this.fragment.handler.obtainMessage();
            obtainMessage.what = 1;
            this.fragment.handler.sendMessage(obtainMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
