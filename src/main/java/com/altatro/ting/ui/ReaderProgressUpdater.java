/*
 * Background polling loop that copies the player position into the seek bar and posts a
 * ReaderProgressPost to refreshHandler for each sample. stop() sets an AtomicBoolean, so the loop,
 * which runs on another thread, sees the request.
 */
package com.altatro.ting.ui;

import java.util.concurrent.atomic.AtomicBoolean;

final class ReaderProgressUpdater implements Runnable {
    final ReaderActivity reader;
    private AtomicBoolean stopped;

    private ReaderProgressUpdater(ReaderActivity activity) {
        reader = activity;
        stopped = new AtomicBoolean(false);
    }

    ReaderProgressUpdater(ReaderActivity activity, byte unused) {
        this(activity);
    }

    public final void stop() {
        stopped.set(true);
    }

    // Polls the playback position every 200 ms until stopped or the player is released.
    @Override
    public final void run() {
        while (!stopped.get() && reader.mediaPlayer != null) {
            reader.progressSeekBar.setProgress(reader.mediaPlayer.getCurrentPosition());
            reader.refreshHandler.post(new ReaderProgressPost(this));
            try {
                // An interrupt only prints the exception and polling continues. Only stop() or a
                // null player ends the loop.
                Thread.sleep(200L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
