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
 * Lists cached channels. While fragment.cacheCount is above zero, row 0 is the fragment's header
 * view and every channel row moves down by one.
 */
public final class ChannelCacheAdapter extends BaseAdapter {

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	final ChannelCacheListFragment fragment;
	
	public ChannelCacheAdapter(ChannelCacheListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final int getCount() {
		// The header adds one row. For example, 5 channels with cacheCount 3 gives 6 rows, and
		// with cacheCount 0 gives 5 rows.
		return fragment.cacheCount > 0 ? fragment.channels.size() + 1 : fragment.channels.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (fragment.cacheCount > 0) {
			// The count text is refilled each time the header is shown, so it tracks the current
			// cacheCount.
			if (position == 0) {
				((TextView) fragment.headerView.findViewById(ViewIds.countText)).setText(String.format(fragment.getString(PrimaryResourceIds.cachedCountFormat), fragment.cacheCount));
				return fragment.headerView;
			}
			// The header takes row 0, so channel rows are offset by one.
			return bindView(convertView, (MediaChannel) fragment.channels.get(position - 1));
		} else {
			return bindView(convertView, (MediaChannel) fragment.channels.get(position));
		}
	}

	private View bindView(View convertView, MediaChannel channel) {
		ChannelCacheViewHolder holder = null;
		View view = convertView;
		// A recycled view is reused only if its tag is exactly a ChannelCacheViewHolder. The header
		// view and other tagged views lead to a fresh inflate.
		if (view != null && view.getTag() != null && view.getTag().getClass() == ChannelCacheViewHolder.class) {
			holder = (ChannelCacheViewHolder) view.getTag();
		}

		if (holder == null) {
			holder = new ChannelCacheViewHolder(this);
			view = fragment.getSherlockActivity().getLayoutInflater().inflate(LayoutRes.channelCacheItem, null, false);

			holder.titleView = (TextView) view.findViewById(ViewIds.channelName);
			holder.countView = (TextView) view.findViewById(ViewIds.countText);
			holder.downloadsView = (TextView) view.findViewById(ViewIds.downloadsCount);
			holder.dateView = (TextView) view.findViewById(ViewIds.createDate);
			holder.thumbnailView = (ImageView) view.findViewById(ViewIds.thumbnail);
			holder.firstBadgeView = (ImageView) view.findViewById(ViewIds.firstBadge);
			holder.secondBadgeView = (ImageView) view.findViewById(ViewIds.secondBadge);
			holder.typeIconView = (ImageView) view.findViewById(ViewIds.typeIcon);
		}

		holder.titleView.setText(channel.name);

		// The thumbnail is loaded only when a URL is present. Load exceptions are printed so the
		// rest of the row still binds.
		if (channel.thumbnail_url != null) {
			try {
				TabManagerActivity.getImageLoader().displayImage(channel.thumbnail_url, holder.thumbnailView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The type icon shows only for type 1, and buy == 1 picks the bought drawable.
		holder.typeIconView.setVisibility(channel.type == 1 ? View.VISIBLE : View.GONE);
		if (channel.type == 1) {
			if (channel.buy == 1) {
				holder.typeIconView.setImageDrawable(fragment.getResources().getDrawable(DrawableIds.boughtIcon));

			} else {
				holder.typeIconView.setImageDrawable(fragment.getResources().getDrawable(DrawableIds.notBoughtIcon));
			}
		}

		holder.countView.setText(String.format(fragment.getString(PrimaryResourceIds.articleCountFormat), channel.article_count));
		holder.downloadsView.setText(channel.downloads_count);
		
		// One yyyy-MM-dd formatter is shared by all rows of this adapter.
		holder.dateView.setText(dateFormat.format(channel.create_time));

		holder.firstBadgeView.setVisibility(View.VISIBLE);
		holder.secondBadgeView.setVisibility(View.VISIBLE);

		// The tag is set on every bind so the next reuse of this view finds its holder.
		view.setTag(holder);
		return view;
	}
}
