/*
 * Backs the channel list, where each row shows one MediaChannel from fragment.channels with its
 * name, article count, downloads, creation date, thumbnail and paid badge. getView hands the
 * recycled view and the channel to bindView. bindView reuses the view only when its tag is a
 * ChannelViewHolder; otherwise it inflates channel_list_item and looks up the child views once.
 * getCount reads the fragment's list on every call, so a change to that list must be followed by
 * notifyDataSetChanged before the list view asks for rows again.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.ui.TabManagerActivity;

import java.text.SimpleDateFormat;

public final class ChannelListAdapter extends BaseAdapter {

    final ChannelListFragment fragment;
    /**
     * Formats create_time with the pattern yyyy-MM-dd in the default locale. It is used only from
     * bindView.
     */
    SimpleDateFormat dateFormat;

    public ChannelListAdapter(ChannelListFragment fragment) {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        return fragment.channels.size();
    }

    @Override
    public final Object getItem(int i) {
        // getItem and getItemId give null and 0 for every position, and rows are read from
        // fragment.channels by index instead.
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent) {
        // The cast requires fragment.channels to hold MediaChannel objects, and i must be below
        // its size.
        return bindView(view, (MediaChannel) fragment.channels.get(i));
    }

    private View bindView(View view, MediaChannel channel) {
        View itemView = null;
        ChannelViewHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            // Comparing the tag's exact class keeps a view tagged with some other object from
            // being reused, which would break the cast below.
            if (tag != null
                    && view.getTag().getClass() == (ChannelViewHolder.class)) {
                holder = (ChannelViewHolder) view.getTag();
                itemView = view;
            }
        }
        if (itemView == null) {
            itemView = fragment.getSherlockActivity().getLayoutInflater()
                    .inflate(LayoutRes.channel_list_item, null, false);
        }
        // The holder is still null only when the row was just inflated, so the child lookups run
        // once per inflated view.
        if (holder == null) {
            holder = new ChannelViewHolder(this);
            holder.nameView = (TextView) itemView
                    .findViewById(ViewIds.channel_name);
            holder.countView = (TextView) itemView
                    .findViewById(ViewIds.article_count);
            holder.downloadsView = (TextView) itemView
                    .findViewById(ViewIds.downloads_count);
            holder.dateView = (TextView) itemView
                    .findViewById(ViewIds.create_time);
            holder.thumbView = (ImageView) itemView
                    .findViewById(ViewIds.thumbnail);
            holder.badgeView = (ImageView) itemView
                    .findViewById(ViewIds.paid_badge);
        }
        holder.nameView.setText(channel.name);
        // Image loading is skipped when getImageLoader() returns null. Loader exceptions are only
        // printed, so the rest of the row still binds.
        if (TabManagerActivity.getImageLoader() != null) {
            try {
                TabManagerActivity.getImageLoader().displayImage(
                        channel.thumbnail_url, holder.thumbView);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // getString fills the article count into the resource's format. The outer String.format
        // then runs over that text with no arguments.
        holder.countView.setText(String.format(fragment
                .getString(PrimaryResourceIds.channel_article_count,
                        new Object[] { Integer.valueOf(channel.article_count) })));
        holder.downloadsView.setText(channel.downloads_count);
        holder.dateView.setText(dateFormat
                .format(channel.create_time));
        // The badge is only shown for paid channels.
        holder.badgeView
                .setVisibility(channel.type != 1 ? View.GONE : View.VISIBLE);
        // type 1 marks a paid channel. View.GONE hides the badge for other types,
        // and buy == 1 picks the bought drawable.
        if (channel.type == 1) {
            if (channel.buy == 1)
                holder.badgeView.setImageDrawable(fragment
                        .getResources().getDrawable(DrawableIds.paid_channel_bought));
            else
                holder.badgeView.setImageDrawable(fragment
                        .getResources().getDrawable(DrawableIds.paid_channel));
        }
        // Tagging the row with its holder lets the next bindView call recognise it and skip the
        // lookups.
        itemView.setTag(holder);
        return itemView;
    }
}
