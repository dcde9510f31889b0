/*
 * Runs on the fragment's handler for FeatureRefreshReceiver. It sets firstLoad to true before
 * loadData so that this reload counts as a first load.
 */
package com.altatro.ting.ui.fragment;

final class FeatureRefreshRunnable implements Runnable {
    final FeatureRefreshReceiver receiver;

    FeatureRefreshRunnable(FeatureRefreshReceiver r) {
        this.receiver = r;
    }

    @Override
    public final void run() {
        this.receiver.fragment.firstLoad = true;
        this.receiver.fragment.loadData();
    }
}
