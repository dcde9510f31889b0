/*
 * Timer task that calls ReaderActivity.markCaptureDirty on the held activity on every run, from
 * the timer's thread.
 */
package com.altatro.ting.ui;

import java.util.TimerTask;

final class ReaderRefreshTask extends TimerTask {
    final ReaderActivity reader;

    ReaderRefreshTask(ReaderActivity activity) {
        reader = activity;
    }

    @Override
    public final void run() {
        ReaderActivity.markCaptureDirty(reader);
    }
}
