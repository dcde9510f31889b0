/*
 * WebChromeClient for the reader's WebView. JavaScript alerts and the older console overload fall
 * through to the default handling.
 */
package com.altatro.ting.ui;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ReaderWebChromeClient extends WebChromeClient {
    final ReaderActivity reader;

    ReaderWebChromeClient(ReaderActivity activity) {
        reader = activity;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public final void onConsoleMessage(String message, int line, String sourceID) {
        new StringBuilder("invoked: onConsoleMessage() - ").append(sourceID).append(":").append(line).append(" - ").append(message);
        super.onConsoleMessage(message, line, sourceID);
    }

    /**
     * Returning true marks each console message as handled, so the WebView does not apply its
     * default handling to it.
     */
    @Override
    public final boolean onConsoleMessage(ConsoleMessage console) {
        new StringBuilder().append(console.message()).append(" -- From line ").append(console.lineNumber()).append(" of ").append(console.sourceId());
        return true;
    }
}
