/*
 * Holder that FeatureChannelAdapter.bindChannelView creates, fills and stores as the row's tag.
 * Its view fields stay null until that method's inflate branch sets them.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views for a channel item. thumbnailUrl remembers the last loaded image URL so the same URL
 * is not loaded again.
 */
class FeatureChannelViewHolder {
    final FeatureChannelAdapter adapter;
    View container;
    TextView createTimeView;
    TextView downloadsCountView;
    /**
     * Starts null, so the first bind always loads the image.
     */
    String thumbnailUrl;
    ImageView thumbnailView;
    TextView titleView;
    ImageView buyIcon;
    TextView summaryView;
    TextView unreadCountView;

    FeatureChannelViewHolder(FeatureChannelAdapter adapter) {
        this.adapter = adapter;
    }
}
