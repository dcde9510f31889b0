/*
 * Handles message 1 for the reader by calling the static ReaderActivity.pauseEffect. When
 * effectSeekPending is set in dictation mode, it also starts the player, sets the play button
 * image and clears the flag. Other message codes are ignored.
 */
package com.altatro.ting.ui;

import android.os.Handler;
import android.os.Message;

import com.altatro.ting.DrawableIds;

final class ReaderHandler extends Handler {
    final ReaderActivity activity;

    ReaderHandler(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                try {
                    ReaderActivity.pauseEffect();
                    // The flag is cleared even when the player field is null, so a pending start
                    // is dropped rather than retried.
                    if (ReaderActivity.effectSeekPending && activity.isDictationMode()) {
                        if (activity.mediaPlayer != null) {
                            activity.mediaPlayer.start();
                            activity.playButton.setImageResource(DrawableIds.dq);
                        }
                        ReaderActivity.effectSeekPending = false;
                    }
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
