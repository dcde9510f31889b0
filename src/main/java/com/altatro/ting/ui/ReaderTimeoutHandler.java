/*
 * Handles the sleep timer's expiry message. If a message arrives and sleepTimer exists, the timer
 * is cancelled and playback is paused, and any exception is printed rather than thrown. The
 * message's contents are not read.
 */
package com.altatro.ting.ui;

import android.os.Handler;
import android.os.Message;

final class ReaderTimeoutHandler extends Handler {
    final ReaderActivity reader;

    ReaderTimeoutHandler(ReaderActivity activity) {
        reader = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            if (message != null && reader.sleepTimer != null) {
                reader.sleepTimer.cancel();
                reader.pausePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
