/*
 * Handler that loads the bundled network_warning.htm asset into the ReaderTransFragment's WebView
 * when a message with what equal to 1 arrives; other messages are ignored.
 */
package com.altatro.ting.ui.fragment;

import android.os.Handler;
import android.os.Message;

final class NetworkWarningHandler extends Handler {
    final ReaderTransFragment fragment;

    NetworkWarningHandler(ReaderTransFragment readerTransFragment) {
        this.fragment = readerTransFragment;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.fragment.webView.loadUrl("file:///android_asset/network_warning.htm");
                return;
            default:
                return;
        }
    }
}
