/*
 * Passes each touch event to the fragment's gestureDetector and returns false. This lets the
 * touched view's own handling and other listeners still run.
 */
package com.altatro.ting.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

final class FeatureTouchListener implements View.OnTouchListener {
    final FeatureFragment fragment;

    FeatureTouchListener(FeatureFragment f) {
        this.fragment = f;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent e) {
        this.fragment.gestureDetector.onTouchEvent(e);
        return false;
    }
}
