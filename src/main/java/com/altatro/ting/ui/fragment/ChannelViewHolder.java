/*
 * Caches the six child views of one channel row, so ChannelListAdapter.bindView can rebind a
 * recycled row without repeating the findViewById lookups.
 */
package com.altatro.ting.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ChannelViewHolder {

    final ChannelListAdapter adapter;
    TextView nameView;
    TextView countView;
    TextView downloadsView;
    TextView dateView;
    ImageView thumbView;
    ImageView badgeView;

    ChannelViewHolder(ChannelListAdapter adapter) {
        this.adapter = adapter;
    }
}
