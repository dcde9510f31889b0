package com.altatro.ting.ui;

import android.media.MediaPlayer;

final class ReaderSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final ReaderActivity activity;

    ReaderSeekCompleteListener(ReaderActivity obj) {
        super();
        activity = obj;
    }

    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        activity.ignoreHighlight = false;
    }
}
