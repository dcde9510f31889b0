/*
 * When the slide animation ends, clears it from contentLayout and sets the top margin to 0, so the
 * layout rests at its normal place.
 */
package com.altatro.ting.ui;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class ReaderSlideResetListener implements Animation.AnimationListener {
    final ReaderActivity activity;

    ReaderSlideResetListener(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onAnimationEnd(Animation animation) {
        // Clearing the animation first means the drawn position comes from the new margin alone.
        activity.contentLayout.clearAnimation();

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) activity.contentLayout.getLayoutParams();
        layoutParams.topMargin = 0;

        activity.contentLayout.requestLayout();
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
