/*
 * Handles MediaPlayer errors by closing any progress dialog. Unless the activity is finishing, it
 * also shows a short toast, resets the play image and playState to 0, and releases the player.
 */
package com.altatro.ting.ui;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.altatro.ting.DrawableIds;
import com.altatro.ting.PrimaryResourceIds;

final class ReaderMediaErrorListener implements MediaPlayer.OnErrorListener {
    final ReaderActivity activity;

    ReaderMediaErrorListener(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (activity.progressDialog != null) {
            try {
                // Dismiss failures are ignored so the error handling below still runs.
                activity.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        if (!activity.isFinishing()) {
            Toast.makeText(activity, activity.getString(PrimaryResourceIds.cJ), Toast.LENGTH_SHORT).show();
            activity.playButton.setImageResource(DrawableIds.dr);
            activity.playState = 0;
            activity.releasePlayer();
            // The reset runs only if the player field is still set after releasePlayer.
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.reset();
            }
        }
        // Returning false makes MediaPlayer also call the OnCompletionListener.
        return false;
    }
}
