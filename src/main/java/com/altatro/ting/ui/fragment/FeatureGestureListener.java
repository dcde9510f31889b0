/*
 * Opens the article on the pager's current page after a confirmed single tap. That callback fires
 * only once the tap cannot become a double tap, and returning true marks the tap consumed.
 */
package com.altatro.ting.ui.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FeatureGestureListener extends GestureDetector.SimpleOnGestureListener {
    final FeatureFragment fragment;

    FeatureGestureListener(FeatureFragment f) {
        this.fragment = f;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        int position = this.fragment.viewPager.getCurrentItem();
        this.fragment.openArticle(position);
        return true;
    }
}
