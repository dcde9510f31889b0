package com.altatro.ting.ui.fragment;

import android.widget.TextView;

/**
 * Holds the title and value text views of one clock editor row, for reuse by ClockEditAdapter.
 */
final class ClockEditViewHolder {

    final ClockEditAdapter adapter;
    TextView titleView;
    TextView valueView;

    ClockEditViewHolder(ClockEditAdapter adapter) {
        this.adapter = adapter;
    }
}
