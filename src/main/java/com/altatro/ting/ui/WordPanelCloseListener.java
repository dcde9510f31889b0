/*
 * Click handler for the reader's word panel. It holds its ReaderActivity and calls into that
 * activity's webView and hideTranslationPanel.
 */
package com.altatro.ting.ui;

import android.view.View;

/**
 * The word panel's close button: clears the page's word highlight and hides the panel, as Back
 * does while the panel is shown.
 */
final class WordPanelCloseListener implements View.OnClickListener {
    final ReaderActivity activity;

    WordPanelCloseListener(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        // The page script's highlight call runs with no argument, and it runs before the panel is
        // hidden.
        activity.webView.loadUrl("javascript: CIKUReader.highlight()");
        activity.hideTranslationPanel();
    }
}
