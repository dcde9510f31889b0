/*
 * Bridge called from page script on a WebView background thread, not the main thread; it writes
 * into two ReaderActivity fields.
 */
package com.altatro.ting.ui;

import android.webkit.JavascriptInterface;

/**
 * Object the page calls through the name "timeRangeHander".
 */
public class ReaderTimeRangeJsInterface {
    final ReaderActivity reader;

    public ReaderTimeRangeJsInterface(ReaderActivity reader) {
        this.reader = reader;
    }

    /**
     * Stores the page's comma-separated ranges and also keeps them split into an array.
     */
    @JavascriptInterface
    public void fetchTimeRanges(String range) {
        reader.timeRanges = range;
        try {
            // A null range makes split throw; the exception is caught and the previous array
            // stays.
            reader.timeRangeArray = reader.timeRanges.split("\\,");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
