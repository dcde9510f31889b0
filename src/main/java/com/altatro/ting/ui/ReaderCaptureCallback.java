/*
 * Receives the text that the reader's word lookup reports later, when no explanation was found at
 * once. It shows that text the same way as the immediate path: three-space indent, favourite state
 * read before the lookup, and the translation panel opened.
 */
package com.altatro.ting.ui;

import com.altatro.ting.ui.fragment.StringResultCallback;

final class ReaderCaptureCallback implements StringResultCallback {
    final ReaderWebViewClient owner;
    final boolean selected;

    ReaderCaptureCallback(ReaderWebViewClient owner, boolean selected) {
        super();
        this.owner = owner;
        this.selected = selected;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.altatro.ting.ui.fragment.StringResultCallback#onResult(java.lang.String)
     */
    public final void onResult(String result) {
        // Failures while updating the views are printed and dropped, so they never reach the
        // lookup that calls back.
        try {
            owner.activity.wordLabel.setText("   " + result);
            owner.activity.favoriteButton.setSelected(selected);
            owner.activity.showTranslationPanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
