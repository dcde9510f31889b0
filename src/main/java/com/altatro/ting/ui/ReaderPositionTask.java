/*
 * Timer task that runs only while the player is playing. It finds the segment for the current
 * playback position and, when that segment differs from currentRange ignoring case, posts a
 * ReaderPositionUpdater to mainHandler so the highlight is applied on that handler's thread.
 */
package com.altatro.ting.ui;

import java.util.TimerTask;

final class ReaderPositionTask extends TimerTask {
    final ReaderActivity reader;

    ReaderPositionTask(ReaderActivity activity) {
        reader = activity;
    }

    @Override
    public final void run() {
        if (reader.mediaPlayer != null && reader.mediaPlayer.isPlaying()) {
            String segment = com.altatro.ting.data.MediaUtility.findSegment(reader.mediaPlayer.getCurrentPosition(), reader.timeRanges);
            if (!segment.equalsIgnoreCase(reader.currentRange)) {
                reader.mainHandler.post(new ReaderPositionUpdater(this, segment));
            }
        }
    }
}
