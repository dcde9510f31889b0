/*
 * Reloads the ChannelListFragment's channels on each broadcast, as ChannelListRefreshReceiver
 * does. Any exception from reloadChannels is caught and dropped without being printed.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChannelListSafeRefreshReceiver extends BroadcastReceiver {

    final ChannelListFragment fragment;

    public final void onReceive(Context context, Intent intent) {
        try {
            fragment.reloadChannels();
            return;
        } catch (Exception exception) {
            return;
        }
    }

    ChannelListSafeRefreshReceiver(ChannelListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
