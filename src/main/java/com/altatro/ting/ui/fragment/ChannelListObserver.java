package com.altatro.ting.ui.fragment;

import android.database.ContentObserver;
import android.os.Handler;

final class ChannelListObserver extends ContentObserver {

    final ChannelListFragment fragment;

    /**
     * Re-reads the database through loadChannels, passing null, on every change. selfChange
     * is ignored, and exceptions are printed rather than rethrown.
     */
    public final void onChange(boolean selfChange) {
        try {
            fragment.loadChannels(null);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    ChannelListObserver(ChannelListFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }
}
