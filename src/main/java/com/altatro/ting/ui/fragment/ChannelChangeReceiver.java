/*
 * On each broadcast received, marks the history fragment as needing a reload and starts a new
 * LoadHistoryTask for it.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChannelChangeReceiver extends BroadcastReceiver {
	final ChannelHistoryFragment fragment;

	ChannelChangeReceiver(final ChannelHistoryFragment channelHistoryFragment) {
		fragment = channelHistoryFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.getStringExtra("channelId");
		try {
			// The flag is set before the task is created, so it is already true when the task
			// runs.
			fragment.reloadRequested = true;
			new LoadHistoryTask(fragment).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
