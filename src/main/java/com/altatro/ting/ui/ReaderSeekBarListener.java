/*
 * Keeps playback and dictation state in step with the seek bar. A user drag seeks the player. In
 * dictation mode it also recomputes the segment index and the time the next segment starts, and
 * tells the page which segment is active.
 */
package com.altatro.ting.ui;

import android.widget.SeekBar;

final class ReaderSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final ReaderActivity reader;

    ReaderSeekBarListener(ReaderActivity activity) {
        reader = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes not made by the user, such as those set by the polling loop, are
        // ignored, so they never trigger a seek.
        if (fromUser && reader.mediaPlayer != null) {
            reader.mediaPlayer.seekTo(progress);
            if (reader.isDictationMode()) {
                ReaderActivity.resetRepeatCount(reader);
                reader.playPosition = com.altatro.ting.data.MediaUtility.findSegmentIndex(progress, reader.timeRanges);
                // nextPosition marks where ReaderProgressPost treats the current segment as
                // finished.
                reader.nextPosition = com.altatro.ting.data.MediaUtility.getSegmentTime(reader.playPosition + 1, reader.timeRanges);
                reader.webView.loadUrl("javascript: CIKUReader.setModule('listenType', 'dictation', {'index':" + reader.playPosition + "})");
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // On release the range at the final progress is highlighted.
        int progress = reader.progressSeekBar.getProgress();
        reader.highlightTimeRange(progress);
    }
}
