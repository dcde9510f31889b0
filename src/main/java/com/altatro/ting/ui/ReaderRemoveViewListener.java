package com.altatro.ting.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class ReaderRemoveViewListener implements View.OnClickListener {
    final ReaderActivity activity;
    final ImageView imageView;

    ReaderRemoveViewListener(ReaderActivity obj, ImageView view) {
        super();
        activity = obj;
        imageView = view;
    }

    public final void onClick(View view) {
        try {
            RelativeLayout parent = (RelativeLayout) imageView.getParent();
            parent.removeView(imageView);
        } catch (Exception e) {
        }
    }
}
