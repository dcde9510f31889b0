/*
 * Removes the given ImageView from its parent when clicked. A parent that isn't a RelativeLayout,
 * or a view already removed (null parent), throws inside the try and is silently ignored. A second
 * click therefore does nothing.
 */
package com.altatro.ting.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class ReaderRemoveViewListener implements View.OnClickListener {
    final ReaderActivity activity;
    final ImageView imageView;

    ReaderRemoveViewListener(ReaderActivity activity, ImageView view) {
        super();
        this.activity = activity;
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
