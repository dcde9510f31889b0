/*
 * Applies countdown ticks whose arg1 is the remaining count. Positive values refresh the label
 * with the suffix string. At 0 the timer is cancelled, playback is stopped, the seek bar is
 * cleared, the panel is hidden and the next article is loaded. Negative counts and null messages
 * change nothing.
 */
package com.altatro.ting.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.altatro.ting.PrimaryResourceIds;

final class ReaderCountdownHandler extends Handler {
    final ReaderActivity reader;

    ReaderCountdownHandler(ReaderActivity activity) {
        reader = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message != null) {
            if (message.arg1 > 0) {
                reader.countdownLabel.setText(message.arg1 + reader.getString(PrimaryResourceIds.countdownSuffix));
            }
            if (message.arg1 == 0) {
                reader.countdownTimer.cancel();
                // Stop errors are only printed, so the panel is still hidden and the next article
                // still loads.
                try {
                    reader.stopPlayback();
                    reader.progressSeekBar.setProgress(0);
                    reader.progressSeekBar.setSecondaryProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reader.countdownPanel.setVisibility(View.GONE);
                reader.loadNextArticle();
            }
        }
    }
}
