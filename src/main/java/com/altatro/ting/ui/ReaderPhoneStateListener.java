/*
 * Pauses reader playback during calls and resumes it when the line goes idle. Ringing and off-hook
 * act alike: they record in the static resumeAfterCall whether playback was running or due to
 * start on prepare. They then pause and cancel any preparation, with autoPlay cleared so it does
 * not start by itself.
 */
package com.altatro.ting.ui;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class ReaderPhoneStateListener extends PhoneStateListener {
    final ReaderActivity activity;

    ReaderPhoneStateListener(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            // Only playback that runs, or waits for the player to start it, resumes after the call.
            ReaderActivity.resumeAfterCall |= activity.playState == 2 || activity.playWhenPrepared;
            activity.pausePlayback();
            if (activity.preparing) {
            	activity.cancelPreparing();
                activity.autoPlay = false;
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            // Resumes with resumePlayback(-1) and clears the flag, so a later idle notice does not
            // resume again.
            if (ReaderActivity.resumeAfterCall) {
                activity.resumePlayback(-1);
                ReaderActivity.resumeAfterCall = false;
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // The OR keeps a flag already set while ringing, so answering the call cannot clear
            // it.
            ReaderActivity.resumeAfterCall |= activity.playState == 2 || activity.playWhenPrepared;
            activity.pausePlayback();
            if (activity.preparing) {
            	activity.cancelPreparing();
                activity.autoPlay = false;
            }
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
