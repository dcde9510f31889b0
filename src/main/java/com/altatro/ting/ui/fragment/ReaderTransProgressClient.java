/*
 * Mirrors WebView load progress onto the ReaderTransFragment's progress bar and hides the bar once
 * progress reaches 100.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;
import android.webkit.WebView;

import com.altatro.ting.ui.view.CustomWebChromeClient;

final class ReaderTransProgressClient extends CustomWebChromeClient {
    final ReaderTransFragment fragment;

    ReaderTransProgressClient(ReaderTransFragment readerTransFragment) {
        this.fragment = readerTransFragment;
    }

    @Override
    public final void onProgressChanged(WebView webView, int i) {
        this.fragment.progressBar.setProgress(i);
        // Only an exact 100 hides the bar; lower values leave it visible.
        if (i == 100) {
            this.fragment.progressBar.setVisibility(View.GONE);
        }
    }
}
