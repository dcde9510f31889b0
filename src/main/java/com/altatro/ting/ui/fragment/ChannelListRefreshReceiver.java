/*
 * Reloads the owning ChannelListFragment's channels on every broadcast this receiver gets,
 * ignoring the context and the intent.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChannelListRefreshReceiver extends BroadcastReceiver {

    final ChannelListFragment fragment;

    public final void onReceive(Context context, Intent intent) {
        fragment.reloadChannels();
    }

    ChannelListRefreshReceiver(ChannelListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
