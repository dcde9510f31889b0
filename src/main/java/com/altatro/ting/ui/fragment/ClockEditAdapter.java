package com.altatro.ting.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaChannel;

/**
 * Backs the clock editor's two-row list. Row 0 shows the repeat setting as text from
 * describeRepeat, and row 1 shows the chosen channel. Values are read from fragment.clock on every
 * getView call, so after the clock changes a redraw of the list shows the new values. A recycled
 * view is reused whenever it has any tag, and that tag is cast to ClockEditViewHolder.
 */
public final class ClockEditAdapter extends BaseAdapter {

    final ClockEditFragment fragment;

    public final int getCount() {
        // Fixed at two rows. Index 0 is the repeat row, and any other index takes the channel
        // branch.
        return 2;
    }

    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup parent) {
        View itemView = view;
        ClockEditViewHolder holder = null;
        if (itemView != null && itemView.getTag() != null) {
            holder = (ClockEditViewHolder) itemView.getTag();
        }
        if (holder == null) {
            holder = new ClockEditViewHolder(this);
            itemView = fragment.getSherlockActivity().getLayoutInflater()
                    .inflate(LayoutRes.clock_edit_item, null, false);
            holder.titleView = (TextView) itemView
                    .findViewById(ViewIds.title);
            holder.valueView = (TextView) itemView
                    .findViewById(ViewIds.value);
        }
        if (i == 0) {
            holder.titleView.setText(fragment
                    .getString(PrimaryResourceIds.clock_repeat));
            String repeatText = fragment.describeRepeat(fragment.clock.clock_repeat);
            holder.valueView.setText(repeatText);
        } else {
            holder.titleView.setText(fragment
                    .getString(PrimaryResourceIds.clock_channel));
            // A null channels value or "-1" means no particular channel, so the default label is
            // shown and no lookup is made.
            if (fragment.clock.channels == null
                    || fragment.clock.channels.equals("-1")) {
                holder.valueView.setText(fragment
                        .getString(PrimaryResourceIds.clock_channel_default));
            } else {
                // channels is passed as one channel key to getChannel, and the result must be
                // non-null for its name to be read.
                MediaChannel channel = ProviderDao.getChannel(fragment
                        .getSherlockActivity().getContentResolver(),
                        fragment.clock.channels);
                holder.valueView.setText(channel.name);
            }
        }
        return itemView;
    }

    public ClockEditAdapter(ClockEditFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
