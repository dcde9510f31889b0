/*
 * Builds a two-part channel list for FeatureFragment. It shows a fixed header, then the fragment's
 * subscribed channels or an empty-state view, then a second header, then the fragment's extra
 * channels. The three fixed views are inflated once in the constructor and returned as the same
 * objects every time. Channel rows are bound through FeatureChannelViewHolder and recycled when
 * convertView carries one. The adapter reads channels, extraChannels and getChannelCount from the
 * fragment on every call, so it keeps no copy and changes to them show on the next redraw.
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

/**
 * Row layout: position 0 is the subscribed header and positions 1..getChannelCount() are
 * subscribed channels, or the empty view when there are none. The second header follows, then the
 * extra channels.
 */
final class FeatureChannelAdapter extends BaseAdapter {
    /**
     * Inflated once and returned as the same object each time it is shown.
     */
    private View emptyView;
    private View footerView;
    private View headerView;
    final FeatureFragment fragment;
    /**
     * Used only from getView, on the UI thread; SimpleDateFormat is not thread-safe.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public FeatureChannelAdapter(FeatureFragment f) {
        this.fragment = f;
        // With a null parent, the layout's root params are not applied; the list supplies them
        // when the view is added.
        this.emptyView = f.getSherlockActivity().getLayoutInflater().inflate(LayoutRes.empty_subscribe, null, false);
        // String tags on the empty view and headers stop bindChannelView from reusing them as
        // channel rows.
        this.emptyView.setTag("empty_subscribe");
        this.headerView = f.getSherlockActivity().getLayoutInflater().inflate(LayoutRes.section_header, null, false);
        // The footer uses the same section_header layout as the header; only its title differs.
        this.footerView = f.getSherlockActivity().getLayoutInflater().inflate(LayoutRes.section_header, null, false);
        ((TextView) this.headerView.findViewById(ViewIds.title_text)).setText(f.getString(PrimaryResourceIds.subscribed_section_title));
        this.headerView.setTag("not");
        ((TextView) this.footerView.findViewById(ViewIds.title_text)).setText(PrimaryResourceIds.more_section_title);
        this.footerView.setTag("not");
    }

    @Override
    public final int getCount() {
        // The 2 covers the two header rows. For example, a channel count of 3 with 4 extras gives
        // 9 rows.
        return (this.fragment.getChannelCount() + 2) + this.fragment.extraChannels.size();
    }

    @Override
    public final Object getItem(int position) {
        // getItem always returns null and getItemId always 0, so rows cannot be looked up through
        // the adapter.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 is always the first header, whatever the data.
        if (position == 0) {
            return this.headerView;
        }
        // The empty-state view appears at position 1 only when channels is empty.
        if (this.fragment.channels.size() == 0 && position == 1) {
            // The second header can only follow at position 2 if getChannelCount counts this row,
            // returning 1 while channels is empty.
            return this.emptyView;
        }
        // This test uses getChannelCount while the index below uses channels, so the two must
        // agree whenever channels is non-empty.
        if (position < this.fragment.getChannelCount() + 1) {
            // The header offsets indices: position p maps to channels[p - 1].
            return bindChannelView(convertView, this.fragment.channels.get(position - 1));
        }
        if (position == this.fragment.getChannelCount() + 1) {
            // With a channel count of 3, the second header sits at position 4.
            return this.footerView;
        }
        // With a channel count of 3, position 6 maps to extraChannels[6 - 5] = extraChannels[1].
        return bindChannelView(convertView, this.fragment.extraChannels.get(position - (this.fragment.getChannelCount() + 2)));
    }

    /**
     * Returns convertView rebound if it already holds a FeatureChannelViewHolder; otherwise it
     * returns a newly inflated channel_item row with a new holder. unOpenArticleCount is read
     * first and drives both the badge text and the badge's visibility.
     */
    private View bindChannelView(View convertView, MediaChannel mediaChannel) {
        FeatureChannelViewHolder holder = null;
        int count = mediaChannel.unOpenArticleCount;
        // convertView is reused only when its tag is a FeatureChannelViewHolder. Header and empty views
        // carry String tags, so a fresh row is inflated instead.
        if (convertView != null && !(convertView.getTag() == null || convertView.getTag().getClass() != FeatureChannelViewHolder.class)) {
            holder = (FeatureChannelViewHolder) convertView.getTag();
        } else {
            // Setting convertView to null leaves holder null, which sends control into the inflate
            // branch below.
            convertView = null;
        }
        if (holder == null) {
            holder = new FeatureChannelViewHolder(this);
            // Each findViewById lookup happens once per inflated row; later binds use the holder's
            // fields.
            convertView = this.fragment.getSherlockActivity().getLayoutInflater().inflate(LayoutRes.channel_item, null, false);
            holder.titleView = (TextView) convertView.findViewById(ViewIds.title_text);
            holder.summaryView = (TextView) convertView.findViewById(ViewIds.article_count);
            holder.downloadsCountView = (TextView) convertView.findViewById(ViewIds.downloads_count);
            holder.createTimeView = (TextView) convertView.findViewById(ViewIds.create_time);
            holder.thumbnailView = (ImageView) convertView.findViewById(ViewIds.thumbnail);
            holder.unreadCountView = (TextView) convertView.findViewById(ViewIds.unread_count);
            holder.container = convertView.findViewById(ViewIds.channel_container);
            holder.buyIcon = (ImageView) convertView.findViewById(ViewIds.buy_icon);
        }
        // Counts under 10 get a leading space: 7 shows " 7", 12 shows "12".
        if (count < 10) {
            holder.unreadCountView.setText(" " + count);
        } else {
            holder.unreadCountView.setText(String.valueOf(count));
        }
        // The buy icon shows only for type 1; buy == 1 picks the bought drawable.
        holder.buyIcon.setVisibility(mediaChannel.type == 1 ? View.VISIBLE : View.GONE);
        if (mediaChannel.type == 1) {
            if (mediaChannel.buy == 1) {
                holder.buyIcon.setImageDrawable(this.fragment.getResources().getDrawable(DrawableIds.channel_bought));
            } else {
                holder.buyIcon.setImageDrawable(this.fragment.getResources().getDrawable(DrawableIds.channel_not_bought));
            }
        }
        // The unread badge is hidden when the count is 0 or less.
        holder.unreadCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.titleView.setText(mediaChannel.name);
        // The container is made visible on every bind, so a reused row whose container was hidden
        // shows it again.
        holder.container.setVisibility(View.VISIBLE);
        try {
            // The image is loaded only when the URL differs from the holder's last one. A null
            // thumbnail_url throws, is logged, and leaves the old image.
            if (!mediaChannel.thumbnail_url.equals(holder.thumbnailUrl)) {
                TabManagerActivity.getImageLoader().displayImage(mediaChannel.thumbnail_url, holder.thumbnailView);
                // The URL is remembered only after displayImage returns. If displayImage throws,
                // the old URL stays, and the next bind tries the load again.
                holder.thumbnailUrl = mediaChannel.thumbnail_url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The article_count_format string receives article_count as its one argument.
        holder.summaryView.setText(String.format(this.fragment.getString(PrimaryResourceIds.article_count_format), new Object[]{Integer.valueOf(mediaChannel.article_count)}));
        holder.downloadsCountView.setText(mediaChannel.downloads_count);
        // Formatted as yyyy-MM-dd.
        holder.createTimeView.setText(this.dateFormat.format(mediaChannel.create_time));
        // The tag is set on every bind, so a freshly inflated row becomes reusable.
        convertView.setTag(holder);
        return convertView;
    }
}
