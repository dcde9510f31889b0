/*
 * When the slide-out animation ends, sets contentLayout's top margin to minus its height, leaving
 * it fully above view, and stores that margin in activity.topMargin.
 */
package com.altatro.ting.ui;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class ReaderSlideHideListener implements Animation.AnimationListener {
    final ReaderActivity activity;
    final ViewGroup.MarginLayoutParams params;

    ReaderSlideHideListener(ReaderActivity activity, ViewGroup.MarginLayoutParams marginLayoutParams) {
        super();
        this.activity = activity;
        params = marginLayoutParams;
    }

    public final void onAnimationEnd(Animation animation) {
    	activity.topMargin = 0 - activity.contentLayout.getHeight();
        params.topMargin = activity.topMargin;
        activity.contentLayout.requestLayout();
        // With an offset of 380, the next scroll starts from a margin of -76 (380 × 0.2).
        activity.scrollOffset = 380;
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
