/*
 * Supplies the rows of an ArticleListFragment's list, reading the fragment's articles list and its
 * flags afresh on every call instead of keeping its own copy. getCount may add one footer row past
 * the last article, and getView turns that footer position into a loadMore call. Every other
 * position is bound through bindArticleView, which reuses a row's ArticleViewHolder tag when it
 * has one. Clicks on a row's cache button go to an ArticleCacheClickListener created for that
 * row's current article.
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
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.ui.TabManagerActivity;
import com.altatro.ting.ui.view.ImageButton;
import com.altatro.ting.util.MediaFiles;

import java.text.SimpleDateFormat;

public final class ArticleListAdapter extends BaseAdapter {
	/**
	 * Formats res_create_time as a four-digit year, month and day joined by hyphens.
	 */
	SimpleDateFormat dateFormat;
	final ArticleListFragment fragment;

	public ArticleListAdapter(ArticleListFragment listfragment) {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		fragment = listfragment;
	}

	public final int getCount()
	{
		int articleCount = fragment.articles.size();
		// The footer counts only while more articles are expected: with article_count 50 and 30
		// loaded this returns 31, while with 50 of 50 loaded, in cache mode or for an empty
		// channel it returns 50.
		int footerRows;
		// one extra row for the "load more" footer
		if (!fragment.cacheMode && !fragment.emptyChannel && fragment.channel.article_count != articleCount && fragment.loaded && !fragment.cacheMode)
			footerRows = 1;
		else
			footerRows = 0;
		
		return articleCount + footerRows;
	}

	public final Object getItem(int position) {
		// Rows are not looked up through the adapter, so this returns null and getItemId returns 0
		// for every position.
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final boolean isEmpty()
	{
		// In cache mode the list never reports itself empty, so the empty view stays hidden even
		// with zero articles.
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
				// loadMore runs from inside getView on every bind of the footer row until the
				// fragment sets allLoaded.
				fragment.loadMore();
				rowView = fragment.footerView;
			}
			else {
				rowView = new TextView(fragment.getSherlockActivity());// hidden placeholder
				rowView.setVisibility(View.GONE);
			}
		else{
			// getCount adds the footer index only when the loaded and cacheMode checks above also
			// pass, so any index reaching this line is below articles.size().
			rowView = bindArticleView(view, fragment.articles.get(i));
		}
		return rowView;
	}

	private View bindArticleView(View view, MediaArticle article) {
		ArticleViewHolder holder = null;
		boolean cached = false;
		// A recycled view is reused only if its tag is an ArticleViewHolder; a view without one,
		// such as the hidden placeholder TextView, is dropped so a fresh row is inflated.
		if (view != null && view.getTag() != null && view.getTag().getClass() == ArticleViewHolder.class) {
            holder = (ArticleViewHolder)view.getTag();   
        }else{
            view = null;
        }
		
		if (view == null)
			view = fragment.getSherlockActivity().getLayoutInflater().inflate(
					LayoutRes.articleListItem, null, false);
		if (holder == null) {
			holder = new ArticleViewHolder(this);
			holder.titleView = (TextView) view
					.findViewById(ViewIds.title);
			holder.downloadsView = (TextView) view
					.findViewById(ViewIds.downloads);
			holder.createTimeView = (TextView) view
					.findViewById(ViewIds.createTime);
			holder.thumbnailView = (ImageView) view
					.findViewById(ViewIds.thumbnail);
			holder.cacheButton = (ImageButton) view
					.findViewById(ViewIds.cacheButton);
			holder.typeIconView = (ImageView) view
					.findViewById(ViewIds.typeIcon);
			holder.translationView = (TextView) view
					.findViewById(ViewIds.translation);
			holder.iconView = (ImageView) view
					.findViewById(ViewIds.icon);
		}
		
		// Keeps the button from taking focus, so a tap elsewhere on the row still reaches the
		// list's item click handling.
		holder.cacheButton.setFocusable(false);
		// A new listener on each bind makes the button act on the article shown now, not on the
		// one the recycled row held before.
		holder.cacheButton.setOnClickListener(new ArticleCacheClickListener(this, article));
		
		String title = article.title;
		// Counts as cached only when the article's flag is set and its audio file is also present.
		cached = article.isCached() && MediaFiles.hasAudioFile(article.uuid);
		if (cached){
			holder.cacheButton.setImageDrawable(fragment.getResources().getDrawable(
					DrawableIds.cacheButtonCached));
		}else{
			holder.cacheButton.setImageDrawable(fragment.getResources().getDrawable(
					DrawableIds.cacheButtonNotCached));
			// Each path below sets the title color, so a recycled row never keeps the previous
			// article's color.
			holder.titleView.setTextColor(-10855846);
		}
		
		// An article that was opened or has art_isread set, and whose audio file exists, shows the
		// read icon and the second title color, overriding the cache icon chosen above.
		if ((article.open_count != 0 || article.art_isread != null)
				&& MediaFiles.hasAudioFile(article.uuid)){
			try {
				holder.cacheButton.setImageDrawable(fragment
						.getResources().getDrawable(DrawableIds.cacheButtonRead));
				holder.titleView.setTextColor(-4934476);
				if (TabManagerActivity.getImageLoader() != null) {
					TabManagerActivity.getImageLoader().displayImage(
							article.thumbnail_url,
							holder.thumbnailView);
					// Both branches record the requested thumbnail URL on the holder, but only
					// when the image loader exists.
					holder.thumbnailUrl = article.thumbnail_url;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (cached) {
				holder.cacheButton.setImageDrawable(fragment
						.getResources().getDrawable(DrawableIds.cacheButtonCached));
				holder.titleView.setTextColor(-10855846);
			}

			if (TabManagerActivity.getImageLoader() != null) {
				TabManagerActivity.getImageLoader()
						.displayImage(article.thumbnail_url,
								holder.thumbnailView);
				holder.thumbnailUrl = article.thumbnail_url;
			}
		}
		
		holder.titleView.setText(title);
		// The button is drawn selected only while open_count is 0.
		holder.cacheButton.setSelected(article.open_count == 0); 
		
		holder.downloadsView.setText(String
				.valueOf(article.downloads_count));
		holder.createTimeView.setText(dateFormat
				.format(article.res_create_time));

		// The type icon appears only for article_type 1, and buy 1 then picks the bought drawable
		// over the not-bought one.
		holder.typeIconView
				.setVisibility(article.article_type != 1 ? View.GONE
						: View.VISIBLE);
		
		if(article.article_type == 1)
			if(article.buy == 1)
				holder.typeIconView.setImageDrawable(fragment
						.getResources().getDrawable(DrawableIds.paidBought));
			else
				holder.typeIconView.setImageDrawable(fragment
						.getResources().getDrawable(DrawableIds.paidNotBought));
		
		// The translation label, the localized text in parentheses, is shown only when
		// has_translation is 1.
		holder.translationView
				.setVisibility(article.has_translation != 1 ? View.GONE
						: View.VISIBLE);
		holder.translationView.setText((new StringBuilder())
				.append("(").append(fragment.getString(PrimaryResourceIds.translationLabel))
				.append(")").toString());

		// Storing the holder as the tag lets the next bind of this view skip the findViewById
		// lookups.
		view.setTag(holder);

		return view;
	}

}
