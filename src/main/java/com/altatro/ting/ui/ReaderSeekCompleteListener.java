/*
 * Clears ignoreHighlight once a seek finishes; ReaderWebViewClient sets the flag before seeking to
 * a tapped time range.
 */
package com.altatro.ting.ui;

import android.media.MediaPlayer;

final class ReaderSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final ReaderActivity activity;

    ReaderSeekCompleteListener(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        activity.ignoreHighlight = false;
    }
}
