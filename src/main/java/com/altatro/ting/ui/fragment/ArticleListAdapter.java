package com.altatro.ting.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.StringIds2;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.ui.TabManagerActivity;
import com.altatro.ting.ui.view.ImageButton;
import com.altatro.ting.util.MediaFiles;

import java.text.SimpleDateFormat;

/**
 * Adapter for the fragment's article list. Rows come from fragment.articles, plus at most one
 * trailing footer row.
 */
public final class ArticleListAdapter extends BaseAdapter {
	SimpleDateFormat dateFormat;
	final ArticleListFragment fragment;

	public ArticleListAdapter(ArticleListFragment listfragment) {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		fragment = listfragment;
	}

	/**
	 * Row count is the articles plus one footer row. The footer is added only outside cache mode,
	 * for a non-empty channel, after the first load, and while the local count differs from
	 * channel.article_count. Example: 20 loaded of 45 gives 21 rows.
	 */
	public final int getCount()
	{
		int articleCount = fragment.articles.size();
		int footerRows;
		// one extra row for the "load more" footer
		if (!fragment.cacheMode && !fragment.emptyChannel && fragment.channel.article_count != articleCount && fragment.loaded && !fragment.cacheMode)
			footerRows = 1;
		else
			footerRows = 0;
		
		return articleCount + footerRows;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	/**
	 * In cache mode the list never reports empty, so the list view's empty view is not shown
	 * there.
	 */
	public final boolean isEmpty()
	{
		if (fragment.cacheMode)
			return false;
		else
			return super.isEmpty();
	}

	/**
	 * The position equal to articles.size() is the footer row. Reaching it triggers loadMore and
	 * shows footerView. Once allLoaded is set, it shows a GONE TextView so the row takes no space.
	 */
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		View rowView;
		if (i == fragment.articles.size() && fragment.loaded
				&& !fragment.cacheMode)
			if (!fragment.allLoaded) {
				fragment.loadMore();
				rowView = fragment.footerView;
			}
			else {
				rowView = new TextView(fragment.getSherlockActivity());// hidden placeholder
				rowView.setVisibility(View.GONE);
			}
		else{
			rowView = bindArticleView(view, fragment.articles.get(i));
		}
		return rowView;
	}

	/**
	 * A recycled view is reused only when its tag is an ArticleViewHolder. Any other view, such as
	 * a footer, is dropped and a fresh row is inflated.
	 */
	private View bindArticleView(View view, MediaArticle mediaarticle) {
		ArticleViewHolder articleviewholder = null;
		boolean cached = false;
		if (view != null && view.getTag() != null && view.getTag().getClass() == ArticleViewHolder.class) {
            articleviewholder = (ArticleViewHolder)view.getTag();   
        }else{
            view = null;
        }
		
		if (view == null)
			view = fragment.getSherlockActivity().getLayoutInflater().inflate(
					LayoutRes.articleListItem, null, false);
		if (articleviewholder == null) {
			articleviewholder = new ArticleViewHolder(this);
			articleviewholder.titleView = (TextView) view
					.findViewById(StringIds2.title);
			articleviewholder.downloadsView = (TextView) view
					.findViewById(StringIds2.downloads);
			articleviewholder.createTimeView = (TextView) view
					.findViewById(StringIds2.createTime);
			articleviewholder.thumbnailView = (ImageView) view
					.findViewById(StringIds2.thumbnail);
			articleviewholder.cacheButton = (ImageButton) view
					.findViewById(StringIds2.cacheButton);
			articleviewholder.typeIconView = (ImageView) view
					.findViewById(StringIds2.typeIcon);
			articleviewholder.translationView = (TextView) view
					.findViewById(StringIds2.translation);
			articleviewholder.iconView = (ImageView) view
					.findViewById(StringIds2.icon);
		}
		
		// Keeping the button unfocusable lets the list row itself still take item clicks while the
		// button handles its own.
		articleviewholder.cacheButton.setFocusable(false);
		articleviewholder.cacheButton.setOnClickListener(new ArticleCacheClickListener(this, mediaarticle));
		
		String title = mediaarticle.title;
		cached = mediaarticle.isCached() && MediaFiles.hasAudioFile(mediaarticle.uuid);
		if (cached){
			articleviewholder.cacheButton.setImageDrawable(fragment.getResources().getDrawable(
					DrawableIds.cacheButtonCached));
		}else{
			articleviewholder.cacheButton.setImageDrawable(fragment.getResources().getDrawable(
					DrawableIds.cacheButtonNotCached));
			articleviewholder.titleView.setTextColor(-10855846);
		}
		
		// The read state (opened, or art_isread set) applies only when the audio file exists. It
		// then overrides the icon and title colour chosen above.
		if ((mediaarticle.open_count != 0 || mediaarticle.art_isread != null)
				&& MediaFiles.hasAudioFile(mediaarticle.uuid)){
			try {
				articleviewholder.cacheButton.setImageDrawable(fragment
						.getResources().getDrawable(DrawableIds.cacheButtonRead));
				articleviewholder.titleView.setTextColor(-4934476);
				if (TabManagerActivity.doNothing() != null) {
					TabManagerActivity.doNothing().displayImage(
							mediaarticle.thumbnail_url,
							articleviewholder.thumbnailView);
					articleviewholder.thumbnailUrl = mediaarticle.thumbnail_url;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Cached but unread rows get the cached icon and colour again, so a recycled row never
			// keeps read styling.
			if (cached) {
				articleviewholder.cacheButton.setImageDrawable(fragment
						.getResources().getDrawable(DrawableIds.cacheButtonCached));
				articleviewholder.titleView.setTextColor(-10855846);
			}

			if (TabManagerActivity.doNothing() != null) {
				TabManagerActivity.doNothing()
						.displayImage(mediaarticle.thumbnail_url,
								articleviewholder.thumbnailView);
				articleviewholder.thumbnailUrl = mediaarticle.thumbnail_url;
			}
		}
		
		articleviewholder.titleView.setText(title);
		// Selected state marks articles that have never been opened.
		articleviewholder.cacheButton.setSelected(mediaarticle.open_count == 0); 
		
		articleviewholder.downloadsView.setText(String
				.valueOf(mediaarticle.downloads_count));
		articleviewholder.createTimeView.setText(dateFormat
				.format(mediaarticle.res_create_time));

		// Only article_type 1 shows the type icon. Its drawable then depends on whether buy is 1.
		articleviewholder.typeIconView
				.setVisibility(mediaarticle.article_type != 1 ? View.GONE
						: View.VISIBLE);
		
		if(mediaarticle.article_type == 1)
			if(mediaarticle.buy == 1)
				articleviewholder.typeIconView.setImageDrawable(fragment
						.getResources().getDrawable(DrawableIds.paidBought));
			else
				articleviewholder.typeIconView.setImageDrawable(fragment
						.getResources().getDrawable(DrawableIds.paidNotBought));
		
		articleviewholder.translationView
				.setVisibility(mediaarticle.has_translation != 1 ? View.GONE
						: View.VISIBLE);
		articleviewholder.translationView.setText((new StringBuilder())
				.append("(").append(fragment.getString(PrimaryResourceIds.translationLabel))
				.append(")").toString());

		view.setTag(articleviewholder);

		return view;
	}

}
