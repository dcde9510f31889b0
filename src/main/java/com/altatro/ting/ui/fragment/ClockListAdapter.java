package com.altatro.ting.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ViewIds;
import com.altatro.ting.io.model.Clock;

/**
 * Backs the clock list. Position 0 always shows the fragment's footerView, and each later position
 * i shows fragment.clocks at i - 1. bindView reuses a recycled view only when it is tagged with a
 * ClockListViewHolder, so a view with any other tag, or none, is never rebound as a clock row.
 * Each bound row shows the formatted time, sets the checkbox and icon from clock_enable, shows
 * describeRepeat text, and gets a fresh ClockCheckedChangeListener for its clock.
 */
public final class ClockListAdapter extends BaseAdapter {

    final ClockListFragment fragment;

    public final int getCount() {
        // One extra row for the footer. For example, three clocks give a count of 4: the footer
        // plus three clock rows.
        return 1 + fragment.clocks.size();
    }

    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup parent) {
        View itemView;
        // The footer is returned as it is, and the recycled view passed in is ignored.
        if (i == 0)
            itemView = fragment.footerView;
        else
            itemView = bindView(view, (Clock) fragment.clocks.get(i - 1));
        return itemView;
    }

    public ClockListAdapter(ClockListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    private View bindView(View view, Clock clock) {
        View itemView = null;
        ClockListViewHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            // The exact-class check keeps a view with another tag from being cast to
            // ClockListViewHolder.
            if (tag != null
                    && view.getTag().getClass() == (ClockListViewHolder.class)) {
                holder = (ClockListViewHolder) view.getTag();
                itemView = view;
            }
        }
        if (itemView == null) {
            itemView = fragment.getSherlockActivity().getLayoutInflater()
                    .inflate(LayoutRes.clock_list_item, null, false);
        }
        if (holder == null) {
            holder = new ClockListViewHolder(this);
            holder.titleView = (TextView) itemView
                    .findViewById(ViewIds.title);
            holder.repeatView = (TextView) itemView
                    .findViewById(ViewIds.repeat);
            holder.enableBox = (CheckBox) itemView
                    .findViewById(ViewIds.enable_check);
            holder.iconView = (ImageView) itemView
                    .findViewById(ViewIds.clock_icon);
        }
        // A null time shows as an empty title.
        if (clock.clock_time != null) {
            // Five characters is taken as already padded, for example "07:30", and is shown
            // unchanged.
            if (clock.clock_time.length() == 5) {
                holder.titleView.setText(clock.clock_time);
            } else {
                // Pads a single-digit minute, e.g. "7:5" becomes "7:05".
                String parts[] = clock.clock_time.split(":");
                // Only a two-part time with a one-digit minute gets padded. "7:30" or a string
                // with no colon is shown as it is.
                if (parts.length != 2 || parts[1].length() != 1)
                    holder.titleView.setText(clock.clock_time);
                else
                    holder.titleView.setText((new StringBuilder(
                            String.valueOf(parts[0]))).append(":0").append(parts[1])
                            .toString());
            }
        } else {
            holder.titleView.setText("");
        }
        boolean enabled;
        if (clock.clock_enable == 1)
            enabled = true;
        else
            enabled = false;
        // The listener of this view's previous clock goes first, or setChecked would switch that clock.
        holder.enableBox.setOnCheckedChangeListener(null);
        holder.enableBox.setChecked(enabled);
        // The icon follows the same enabled flag as the checkbox.
        holder.iconView.setImageDrawable(fragment.getResources()
                .getDrawable(
                        enabled ? DrawableIds.clock_enabled : DrawableIds.clock_disabled));
        holder.repeatView.setText(fragment
                .describeRepeat(clock.clock_repeat));
        holder.enableBox
                .setOnCheckedChangeListener(new ClockCheckedChangeListener(this,
                        clock));
        // The tag lets a later bindView call recognise this row for reuse.
        itemView.setTag(holder);
        return itemView;
    }
}
