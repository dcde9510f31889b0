/*
 * Runs once the MediaPlayer is prepared and fills in the reader's playback controls from the
 * duration. If the activity's player field is already null, only finishPreparing runs. While the
 * activity is finishing, nothing runs at all.
 */
package com.altatro.ting.ui;

import android.media.MediaPlayer;

import com.altatro.ting.util.MediaFiles;

final class ReaderPreparedListener implements MediaPlayer.OnPreparedListener {
    final ReaderActivity activity;

    ReaderPreparedListener(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onPrepared(MediaPlayer mediaplayer) {
        if (activity.mediaPlayer == null) {
            activity.finishPreparing();
        } else {
            if (!activity.isFinishing()) {
                // A pendingSeekPos of 0 or less means no seek.
                if (activity.pendingSeekPos > 0 && activity.mediaPlayer != null) {
                    activity.mediaPlayer.seekTo(activity.pendingSeekPos);
                }

                activity.progressSeekBar.setEnabled(true);
                if (activity.progressDialog != null) {
                    try {
                        activity.progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                int duration = activity.mediaPlayer.getDuration();
                activity.progressSeekBar.setMax(duration);
                // When MediaFiles.hasAudioFile reports a file for the article, the whole bar shows
                // as buffered, e.g. duration 180000 sets secondary progress to 180000.
                if (MediaFiles.hasAudioFile(activity.articleId)) {
                    activity.progressSeekBar.setSecondaryProgress(duration);
                }

                activity.elapsedLabel.setText(ReaderActivity.formatDuration(activity.mediaPlayer.getCurrentPosition()));
                activity.totalLabel.setText(ReaderActivity.formatDuration(duration));

                // Playback starts when either the play request or autoPlay is set, and
                // finishPreparing follows in both cases.
                if (activity.playWhenPrepared || activity.autoPlay) {
                    activity.startPlayback();
                }
                activity.finishPreparing();
            }
        }
    }
}
