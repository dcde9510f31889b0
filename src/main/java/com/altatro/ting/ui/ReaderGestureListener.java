/*
 * Handles gestures that ReaderTouchListener feeds through activity.gestureDetector. A long press
 * opens the tap-capture view at the finger and pauses playback, and a single tap hides that view.
 * A scroll moves the capture view and, while controlsVisible, slides contentLayout up by lowering
 * its top margin. The scroll state (scrollOffset, scrollMode, scrolling) is shared with
 * ReaderActivity, and ReaderTouchListener reads it on finger-up to settle the layout.
 */
package com.altatro.ting.ui;

import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

final class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ReaderActivity activity;
    /**
     * Y of the previous scroll event; while it is 0, no direction is recorded.
     */
    int lastY;

    ReaderGestureListener(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean onDoubleTap(MotionEvent motionEvent) {
        return super.onDoubleTap(motionEvent);
    }

    public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return super.onDoubleTapEvent(motionEvent);
    }

    public final boolean onDown(MotionEvent motionEvent) {
        return super.onDown(motionEvent);
    }

    public final boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return super.onFling(downEvent, upEvent, velocityX, velocityY);
    }

    public final void onLongPress(MotionEvent motionEvent) {
        // Capture on long press is on unless the key_tapCaptureMode preference is stored as false.
        boolean tapCaptureMode = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_tapCaptureMode", true);
        if (tapCaptureMode) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            activity.showTapCapture(x, y);
            // The playing state must be marked before pausePlayback; after the pause, isPlaying
            // would already read false.
            if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                activity.markWasPlaying();
            }
            activity.pausePlayback();
        }
        super.onLongPress(motionEvent);
    }

    public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        if (activity.captureShown) {
            activity.showTapCapture((int) moveEvent.getX(), (int) moveEvent.getY());
        }
        if (activity.controlsVisible) {
            activity.scrolling = true;
            int contentHeight = activity.contentLayout.getHeight();
            // Uses the offset from before this event's distanceY is added; an offset of 500 gives
            // a top margin of -100.
            int moveDelta = (int) (-activity.scrollOffset * 0.2);

            if (lastY != 0) {
                if (lastY - ((int) moveEvent.getY()) > 0) {
                    // Y shrinking means the finger moves up and gives mode 1; moving down or
                    // staying gives mode 2.
                    activity.scrollMode = 1;
                } else {
                    activity.scrollMode = 2;
                }
            }
            lastY = (int) moveEvent.getY();

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) activity.contentLayout.getLayoutParams();

            if (layoutParams.topMargin <= 0) {

                activity.scrollOffset += distanceY;
                int moveDeltaPositive = moveDelta;
                // Clamp to one content height: with height 300 and moveDelta -400, the margin
                // becomes -300 and scrollOffset becomes 1500, whose fifth is again exactly -300.
                if (Math.abs(moveDelta) > contentHeight) {
                    if (moveDelta < 0) {
                        moveDeltaPositive = 0 - contentHeight;
                        activity.scrollOffset = contentHeight * 5;
                    } else {
                        activity.scrollOffset = 0 - contentHeight * 5;
                        moveDeltaPositive = contentHeight;
                    }
                }

                // A positive delta only resets the margin to 0, so the layout is never dragged
                // below its resting place.
                if (moveDeltaPositive > 0) {
                    layoutParams.topMargin = 0;
                    activity.contentLayout.requestLayout();
                } else {
                    layoutParams.topMargin = moveDeltaPositive;
                    activity.contentLayout.requestLayout();
                }
            }
        }

        return super.onScroll(downEvent, moveEvent, distanceX, distanceY);
    }

    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        activity.hideTapCapture();
        return super.onSingleTapUp(motionEvent);
    }
}
