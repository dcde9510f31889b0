/*
 * Maps MediaPlayer buffering percentages onto the reader seek bar's secondary progress, scaled to
 * the bar's max; with max 240000 and 25 percent, the bar shows 60000.
 */
package com.altatro.ting.ui;

import android.media.MediaPlayer;

final class ReaderBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final ReaderActivity activity;

    ReaderBufferingListener(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        int bufferLength = percent * activity.progressSeekBar.getMax() / 100;
        activity.progressSeekBar.setSecondaryProgress(bufferLength);
    }
}
