/*
 * Posted by ProgressPollThread to the fragment's handler so that the download adapter is redrawn
 * on the handler's thread rather than the polling thread.
 */
package com.altatro.ting.ui.fragment;

final class NotifyDataSetChangedRunnable implements Runnable {
    final ProgressPollThread thread;

    NotifyDataSetChangedRunnable(ProgressPollThread t) {
        this.thread = t;
    }

    @Override
    public final void run() {
        this.thread.fragment.adapter.notifyDataSetChanged();
    }
}
