/*
 * BroadcastReceiver that reloads its ChannelCacheListFragment's channels for any intent, without
 * checking action or extras, so the filter it is registered with decides what triggers it.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChannelCacheReceiver extends BroadcastReceiver {
	final ChannelCacheListFragment fragment;

	ChannelCacheReceiver(ChannelCacheListFragment channelcachelistfragment) {
		fragment = channelcachelistfragment;
	}

	public final void onReceive(Context context, Intent intent) {
		fragment.loadChannels();
	}
}
