package com.altatro.ting.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a row's child views, looked up once at inflate, so rebinding a recycled row skips
 * findViewById.
 */
class ChannelViewHolder3 {
	final ChannelCacheAdapter adapter;

	ChannelViewHolder3(ChannelCacheAdapter adapter) {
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
