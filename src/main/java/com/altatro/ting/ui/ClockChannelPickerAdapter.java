/*
 * List adapter that reads the activity's channels list and selectedChannelId each time a row is
 * drawn, so calling notifyDataSetChanged after changing either refreshes the list. Two view types
 * stop the plain last row and the checkable rows from reusing each other's views.
 */
package com.altatro.ting.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.R;
import com.altatro.ting.io.model.MediaChannel;

/**
 * Rows of ClockChannelPickerActivity: row 0 is "any channel" ("-1"), rows 1..n the cached
 * channels, and the last row browses the categories. The chosen channel is checked.
 */
final class ClockChannelPickerAdapter extends BaseAdapter {
    final ClockChannelPickerActivity activity;

    ClockChannelPickerAdapter(ClockChannelPickerActivity activity) {
        super();
        this.activity = activity;
    }

    public final int getCount() {
        // Two rows more than the channels. With 3 channels the count is 5: row 0 is the default,
        // rows 1 to 3 are channels 0 to 2, and row 4 is the browse row.
        return this.activity.channels.size() + 2;
    }

    public final Object getItem(int position) {
        if(position == 0 || position == getCount() - 1) {
            // The default and browse rows have no channel object, so they give null.
            return null;
        }
        return this.activity.channels.get(position - 1);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final int getViewTypeCount() {
        return 2;
    }

    public final int getItemViewType(int position) {
        // Only the last row has view type 1, which matches the different layout it inflates.
        return position == getCount() - 1 ? 1 : 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if(position == getCount() - 1) {
            if(convertView == null) {
                convertView = LayoutInflater.from(this.activity).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView).setText(R.string.clock_channel_more);
            return convertView;
        }

        if(convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView textView = (CheckedTextView) convertView;
        if(position == 0) {
            textView.setText(PrimaryResourceIds.clock_channel_default);
            // Calling equals on the literal also gives false, not an exception, when the selected
            // id is null.
            textView.setChecked("-1".equals(this.activity.selectedChannelId));
        }
        else {
            MediaChannel channel = (MediaChannel) this.activity.channels.get(position - 1);
            textView.setText(channel.name);
            textView.setChecked(channel.channel_id.equals(this.activity.selectedChannelId));
        }
        return convertView;
    }
}
