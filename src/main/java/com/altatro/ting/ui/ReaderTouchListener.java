/*
 * Runs on each reader touch before the gesture detector and completes what ReaderGestureListener
 * starts. ACTION_DOWN allows content scrolling, and ACTION_MOVE moves an open capture view.
 * ACTION_UP hides the capture and, after a scroll, settles contentLayout by scrollMode and resets
 * the scroll state. Every event, even after a caught exception, then goes to
 * activity.gestureDetector, whose result is returned.
 */
package com.altatro.ting.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

final class ReaderTouchListener implements View.OnTouchListener {
    final ReaderActivity activity;

    ReaderTouchListener(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                activity.controlsVisible = false;
                activity.hideTapCapture();
                if (activity.scrolling) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) activity.contentLayout.getLayoutParams();
                    switch (activity.scrollMode) {
                        case 1:
                            // Mode 1 completes a partial slide: with height 300 and margin -120,
                            // finishContentScroll gets 180 and the margin becomes -300. A margin
                            // already at 0 or -300 is left alone.
                            if (layoutParams.topMargin != 0 - activity.contentLayout.getHeight()
                                    && layoutParams.topMargin != 0
                                    ) {
                                activity.finishContentScroll(activity.contentLayout.getHeight() + layoutParams.topMargin);
                                layoutParams.topMargin = 0 - activity.contentLayout.getHeight();

                                activity.contentLayout.requestLayout();
                            }
                            break;
                        case 2:
                            // Mode 2 clears the offset, and calls finishContentScroll(0) only when
                            // the margin isn't already 0.
                            activity.scrollOffset = 0;
                            if (layoutParams.topMargin != 0){
                            	activity.finishContentScroll(0);
                            }
                            break;

                    }

                    activity.scrolling = false;
                    activity.scrollMode = 0;
                }
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // ReaderGestureListener moves the layout only while this flag, set here and
                // cleared on ACTION_UP, is true.
                activity.controlsVisible = true;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (activity.captureShown) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    activity.showTapCapture(x, y);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity.gestureDetector.onTouchEvent(event);
    }
}
