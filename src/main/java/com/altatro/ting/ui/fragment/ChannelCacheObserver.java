/*
 * ContentObserver that makes its ChannelCacheListFragment reload channels on each change
 * notification, ignoring selfChange, delivered on the given handler.
 */
package com.altatro.ting.ui.fragment;

import android.database.ContentObserver;
import android.os.Handler;

final class ChannelCacheObserver extends ContentObserver {
	final ChannelCacheListFragment fragment;

	ChannelCacheObserver(ChannelCacheListFragment channelcachelistfragment,
			Handler handler) {
		super(handler);
		fragment = channelcachelistfragment;
	}

	public final void onChange(boolean selfChange) {
		fragment.loadChannels();
	}
}
