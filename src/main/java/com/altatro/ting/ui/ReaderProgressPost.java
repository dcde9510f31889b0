/*
 * Step posted to refreshHandler by ReaderProgressUpdater. It runs dictation repeats and refreshes
 * the elapsed and total time labels. Once the player is null it removes itself from refreshHandler
 * instead.
 */
package com.altatro.ting.ui;

final class ReaderProgressPost implements Runnable {
    final ReaderProgressUpdater updater;

    ReaderProgressPost(ReaderProgressUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        if (updater.reader.mediaPlayer != null) {
            // In dictation mode, passing nextPosition ends the segment. With studyRepeatLevel 3, a
            // repeatCount of 0 or 1 is incremented and the segment replays; at 2 the index
            // advances and nextPosition moves to the following segment's time.
            if (updater.reader.isDictationMode() && updater.reader.progressSeekBar.getProgress() > updater.reader.nextPosition) {
                if (updater.reader.repeatCount >= updater.reader.studyRepeatLevel - 1) {
                    ++updater.reader.playPosition;
                    ReaderActivity.resetRepeatCount(updater.reader);
                    // Math.max keeps the index passed to getSegmentTime from going negative.
                    updater.reader.nextPosition = com.altatro.ting.data.MediaUtility.getSegmentTime(Math.max(0, updater.reader.playPosition + 1), updater.reader.timeRanges);
                } else {
                    updater.reader.repeatCount++;
                }
                // The page receives the segment index and the repeat number counted from 1, then
                // playback seeks back to the segment.
                updater.reader.webView.loadUrl("javascript:  CIKUReader.setPlayTimes(" + updater.reader.playPosition + "," + (updater.reader.repeatCount + 1) + ")");
                updater.reader.seekToPlayPosition();
            }
            updater.reader.elapsedLabel.setText(ReaderActivity.formatDuration(updater.reader.mediaPlayer.getCurrentPosition()));
            updater.reader.totalLabel.setText(ReaderActivity.formatDuration(updater.reader.mediaPlayer.getDuration()));
            return;
        }
        updater.reader.refreshHandler.removeCallbacks(this);
    }
}
