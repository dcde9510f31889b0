package com.altatro.ting.ui;

import com.altatro.ting.util.ResultCallback;

final class ReaderCaptureCallback implements ResultCallback {
    final ReaderWebViewClient owner;
    final boolean selected;

    ReaderCaptureCallback(ReaderWebViewClient obj, boolean selected) {
        super();
        owner = obj;
        this.selected = selected;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.altatro.ting.util.ResultCallback#onResult(java.lang.String)
     */
    public final void onResult(String result) {
        try {
            owner.activity.titleView.setText("   " + result);
            owner.activity.favoriteButton.setSelected(selected);
            owner.activity.showTapCapture();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
