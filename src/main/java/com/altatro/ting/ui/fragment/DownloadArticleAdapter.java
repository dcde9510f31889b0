/*
 * Binds rows from a cursor of articles queued for download into list items that show a channel
 * name, an article title and download progress. bindView keeps each row's views in a
 * DownloadArticleViewHolder stored as the view's tag. It looks channel names up through the
 * fragment's channelMap, which it fills from the provider on a miss. Progress comes from static
 * fields on the subscribe service, and only the first cursor row shows it.
 */
package com.altatro.ting.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altatro.ting.LayoutRes;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle.ArticlesQuery;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.service.EudicTingSubscribeService;

final class DownloadArticleAdapter extends CursorAdapter {
    final DownloadArticleListFragment fragment;

    public DownloadArticleAdapter(DownloadArticleListFragment f, Context context) {
        // With a null cursor the adapter reports zero rows until a cursor is supplied; false turns
        // off automatic requery.
        super(context, null, false);
        this.fragment = f;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself, while inflating against
        // parent still gives the row correct layout params.
        return this.fragment.getSherlockActivity().getLayoutInflater().inflate(LayoutRes.download_article_item, parent, false);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        String uuid = cursor.getString(ArticlesQuery.ARTICLE_ID);
        // Rows whose article id is null are skipped, and nothing in the view is changed.
        if (uuid != null) {
            DownloadArticleViewHolder viewHolder = (DownloadArticleViewHolder) view.getTag();
            // The holder is built once per inflated view and reused when that view is recycled.
            // Note that titleView takes the channel_name view and summaryView takes the
            // article_title view.
            if (viewHolder == null) {
                viewHolder = new DownloadArticleViewHolder(this);
                viewHolder.titleView = (TextView) view.findViewById(ViewIds.channel_name);
                viewHolder.summaryView = (TextView) view.findViewById(ViewIds.article_title);
                viewHolder.progressBar = (ProgressBar) view.findViewById(ViewIds.download_progress);
                viewHolder.percentView = (TextView) view.findViewById(ViewIds.download_percent);
                view.setTag(viewHolder);
            }
            String channel_uuid = cursor.getString(ArticlesQuery.CHANNEL_ID);
            MediaChannel mediaChannel;
            // On a cache miss the channel is read from the provider and stored under its own
            // channel_id, so later rows of that channel reuse the stored object.
            if (this.fragment.channelMap.containsKey(channel_uuid)) {
                mediaChannel = (MediaChannel) this.fragment.channelMap.get(channel_uuid);
            } else {
                mediaChannel = ProviderDao.getChannel(this.fragment.getSherlockActivity().getContentResolver(), channel_uuid);
                this.fragment.channelMap.put(mediaChannel.channel_id, mediaChannel);
            }
            String title = cursor.getString(ArticlesQuery.TITLE);
            viewHolder.titleView.setText(mediaChannel.name);
            viewHolder.summaryView.setText(title);
            // When the service's downloadStatus is 1, both progress widgets are hidden on every
            // row and binding ends here.
            if (EudicTingSubscribeService.downloadStatus == 1) {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.percentView.setVisibility(View.INVISIBLE);
                return;
            }
            boolean showProgressBar;
            // Only the row at cursor position 0 shows progress. With three queued articles, the
            // top row shows the bar and percentage, and rows 1 and 2 hide both.
            if (cursor.getPosition() == 0) {
                showProgressBar = true;
            } else {
                showProgressBar = false;
            }
            int visibility;
            if (showProgressBar) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            viewHolder.progressBar.setVisibility(visibility);
            if (showProgressBar) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            viewHolder.percentView.setVisibility(visibility);
            // The row shows the static downloadProgress as it stood when this bind ran, so it
            // changes only when the list is rebound. A value of 42 sets the bar to 42 and the text
            // to "42%".
            if (showProgressBar) {
                viewHolder.progressBar.setProgress(EudicTingSubscribeService.downloadProgress);
                viewHolder.percentView.setText(EudicTingSubscribeService.downloadProgress + "%");
            }
        }
    }
}
