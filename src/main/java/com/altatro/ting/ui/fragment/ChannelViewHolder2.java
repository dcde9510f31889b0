package com.altatro.ting.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views for a channel item. thumbnailUrl remembers the last loaded image URL so the same URL
 * is not loaded again.
 */
class ChannelViewHolder2 {
    final ChannelListAdapter2 adapter;
    View container;
    TextView createTimeView;
    TextView downloadsCountView;
    String thumbnailUrl;
    ImageView thumbnailView;
    TextView titleView;
    ImageView buyIcon;
    TextView summaryView;
    TextView unreadCountView;

    ChannelViewHolder2(ChannelListAdapter2 adapter) {
        this.adapter = adapter;
    }
}
