/*
 * List adapter behind the channel history screen. It draws a flat list of ArticleItems that
 * arrives already ordered so that rows of one group sit next to each other, and it shows a group
 * header only on the first row of each run. Every bind attaches new click and long-click listeners
 * that hold the adapter and the row position and call back into the owning ChannelHistoryFragment.
 * The items list is the same reference the fragment holds and is read by index.
 */
package com.altatro.ting.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.ui.TabManagerActivity;
import com.altatro.ting.ui.view.ImageButton;
import com.altatro.ting.util.MediaFiles;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

final class HistoryAdapter extends BaseAdapter {
	/**
	 * Raw list of ArticleItem; null is reported as zero rows. Listeners index it by the position
	 * captured at bind time, so changing it without rebinding makes them act on whatever item now
	 * sits at that index.
	 */
	ArrayList items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Formats res_create_time as four-digit year, two-digit month and two-digit day joined by
	 * hyphens.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	final ChannelHistoryFragment fragment;

	public HistoryAdapter(ChannelHistoryFragment fragment,
			Context context, ArrayList items) {
		super();
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	@Override
	public final int getCount() {
		// A null list gives zero rows rather than an exception.
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the ArticleItem; every listener here reads
		// adapter.items directly instead.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder = null;
		// Rows are inflated once with their children cached in a HistoryViewHolder tag. Recycled rows
		// reuse that holder, so every field below must be reset on each bind.
		if (convertView == null) {
			// Inflated with a null parent, so the list does not supply layout params for the row's
			// root.
			convertView = inflater.inflate(LayoutRes.history_list_item, null);

			holder = new HistoryViewHolder(this, (byte) 0);
			holder.headerText = (TextView) convertView.findViewById(ViewIds.header_text);
			holder.titleText = (TextView) convertView.findViewById(ViewIds.title_text);
			holder.thumbnail = (ImageView) convertView.findViewById(ViewIds.thumbnail);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(ViewIds.content_layout);
			holder.groupHeaderLayout = (RelativeLayout) convertView.findViewById(ViewIds.group_header_layout);
			holder.downloadCountText = (TextView) convertView.findViewById(ViewIds.download_count_text);
			holder.dateText = (TextView) convertView.findViewById(ViewIds.date_text);
			holder.downloadButton = (ImageButton) convertView.findViewById(ViewIds.download_button);
			holder.typeIcon = (ImageView) convertView.findViewById(ViewIds.type_icon);
			holder.translationText = (TextView) convertView.findViewById(ViewIds.translation_text);
			holder.statusIcon = (ImageView) convertView.findViewById(ViewIds.status_icon);
			holder.hintLayout = (RelativeLayout) convertView
					.findViewById(ViewIds.hint_layout);
			holder.hintText = (TextView) convertView.findViewById(ViewIds.hint_text);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}

		// The hint area is shown on every row and its text never takes clicks, whatever the
		// recycled row had.
		holder.hintLayout.setVisibility(View.VISIBLE);
		holder.hintText.setClickable(false);
		holder.titleText.setText(((ArticleItem) this.items.get(position)).article.title);
		String groupName = ((ArticleItem) this.items.get(position)).groupName;
		// The header shows only when this row's group differs from the previous row's. Position 0
		// compares against a single space, so the first row gets a header unless its group name is
		// exactly a space. Example: groups A, A, B give headers on rows 0 and 2 only; a group
		// split into two runs would show two headers.
		String previousGroupName = position - 1 >= 0 ? ((ArticleItem) this.items
				.get(position - 1)).groupName : " ";
		if (!previousGroupName.equals(groupName)) {
			holder.headerText.setVisibility(View.VISIBLE);
			holder.groupHeaderLayout.setVisibility(View.VISIBLE);
			holder.headerText.setText(groupName);
		} else {
			holder.headerText.setVisibility(View.GONE);
			holder.groupHeaderLayout.setVisibility(View.GONE);
		}

		// The image loader is reached statically and may be null; in that case no image is
		// requested and thumbnailUrl is left unchanged.
		if (TabManagerActivity.getImageLoader() != null) {
			TabManagerActivity.getImageLoader().displayImage(((ArticleItem) this.items
							.get(position)).article.thumbnail_url, holder.thumbnail);
			((ArticleItem) this.items.get(position)).thumbnailUrl =
				((ArticleItem) this.items.get(position)).article.thumbnail_url;
		}
		
		// Three button states are checked in order: read with a local audio file, then no local
		// audio file whatever the read state, then a local file on an unread article. Example:
		// art_isread "1" with no file falls to the second branch and shows the not-downloaded
		// image.
		if("1".equals( ((ArticleItem) this.items.get(position)).article.art_isread) &&
		   MediaFiles.hasAudioFile(
				   ((ArticleItem) items.get(position)).article.uuid))
		{
			holder.downloadButton.setImageDrawable(context.getResources()
					.getDrawable(DrawableIds.download_button_read));
		}else if (!MediaFiles.hasAudioFile(((ArticleItem) items
				.get(position)).article.uuid)) {
			holder.downloadButton.setImageDrawable(this.context.getResources()
					.getDrawable(DrawableIds.download_button_not_downloaded));
		} else {
			holder.downloadButton.setImageDrawable(this.context.getResources()
					.getDrawable(DrawableIds.download_button_downloaded));
		}

		// downloads_count is an int, so it is turned into a string; passing the int itself would
		// be read as a resource id.
		holder.downloadCountText
				.setText(String.valueOf(((ArticleItem) this.items
						.get(position)).article.downloads_count));
		holder.dateText.setText(dateFormat
				.format(((ArticleItem) this.items.get(position)).article.res_create_time));

		// Only has_translation equal to 1 shows the label; the label text is set on every bind
		// even when it is hidden.
		holder.translationText
				.setVisibility(((ArticleItem) this.items.get(position)).article.has_translation == 1 ? View.VISIBLE
						: View.GONE);
		holder.translationText.setText("("
				+ fragment.getString(PrimaryResourceIds.translation)
				+ ")");

		// Only article_type 1 shows the icon, and only then is its image chosen: buy equal to 1
		// picks the bought image, and any other value picks the not-bought one.
		holder.typeIcon
				.setVisibility(((ArticleItem) this.items.get(position)).article.article_type == 1 ? View.VISIBLE
						: View.GONE);

		if (((ArticleItem) this.items.get(position)).article.article_type == 1) {
			if (((ArticleItem) this.items.get(position)).article.buy == 1) {
				holder.typeIcon.setImageDrawable(this.context.getResources()
						.getDrawable(DrawableIds.type_icon_bought));
			} else {
				holder.typeIcon.setImageDrawable(this.context.getResources()
						.getDrawable(DrawableIds.type_icon_not_bought));
			}

		}

		// New listener objects are made on every bind so each one carries this row's position. The
		// header opens the channel or gathers its whole group on a long press, the content area
		// opens or deletes one article, and the button goes through the audio-file check.
		holder.groupHeaderLayout.setOnClickListener(new ChannelClickListener(this, position));
		holder.groupHeaderLayout.setOnLongClickListener(new GroupLongClickListener(this, position));
		holder.contentLayout.setOnClickListener(new ArticleClickListener(this, position));
		holder.contentLayout.setOnLongClickListener(new ArticleLongClickListener(this, position));
		holder.downloadButton.setOnClickListener(new ActionClickListener(this, position));

		return convertView;
	}
}
