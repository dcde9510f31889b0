/*
 * Plain holder for one channel row's child views, with a back reference to the ChannelCacheAdapter
 * that made it. The view fields start null and are filled in by code outside this class.
 */
package com.altatro.ting.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a row's child views, looked up once at inflate, so rebinding a recycled row skips
 * findViewById.
 */
class ChannelCacheViewHolder {
	final ChannelCacheAdapter adapter;

	ChannelCacheViewHolder(ChannelCacheAdapter adapter) {
		this.adapter = adapter;
	}

	TextView titleView;
	TextView countView;
	TextView downloadsView;
	TextView dateView;
	ImageView thumbnailView;
	ImageView firstBadgeView;
	ImageView secondBadgeView;
	ImageView typeIconView;
}
