/*
 * Caches the checkbox, repeat text, icon and time title of one clock row, so
 * ClockListAdapter.bindView can rebind recycled rows.
 */
package com.altatro.ting.ui.fragment;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ClockListViewHolder {

    final ClockListAdapter adapter;
    CheckBox enableBox;
    TextView repeatView;
    ImageView iconView;
    TextView titleView;

    ClockListViewHolder(ClockListAdapter adapter) {
        this.adapter = adapter;
    }
}
