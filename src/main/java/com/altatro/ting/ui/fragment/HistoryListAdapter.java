/*
 * Backs the fragment's paged article list with rows from fragment.articles plus one trailing
 * footer slot while more pages may exist. Displaying that footer calls fragment.loadMore(), so
 * scrolling to the end is what drives paging, and once allLoaded is set a hidden view fills the
 * slot instead. Each article row is built by bindView, which reuses recycled rows through a view
 * holder kept in the view's tag. Row state and the footer rule both read the fragment's flags
 * (dataLoaded, loadFailed, isEmptyFavorite, allLoaded), so getCount and getView must agree on when
 * the footer exists.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altatro.ting.R;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.ui.TabManagerActivity;
import com.altatro.ting.ui.view.ImageButton;
import com.altatro.ting.util.MediaFiles;

import java.text.SimpleDateFormat;

public final class HistoryListAdapter extends BaseAdapter {
	/**
	 * Shared by every row; it formats each article's creation time as year-month-day, dropping the
	 * time of day.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	final FeatureHistoryListFragment fragment;

	public HistoryListAdapter(FeatureHistoryListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final int getCount() {
		// Example: 20 articles, loaded, not failed and not an empty favorite list gives 21, and
		// index 20 is the footer slot that getView handles.
		int count = fragment.articles.size();
		if (fragment.isEmptyFavorite || fragment.loadFailed || !fragment.dataLoaded)
			return count;
		else
			return count + 1; // add footer view for loading more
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
	public final boolean isEmpty() {
		// While isEmptyFavorite is set the list reports itself non-empty, so an attached empty
		// view is not shown; otherwise BaseAdapter's check of getCount() == 0 applies.
		if (fragment.isEmptyFavorite)
			return false;
		return super.isEmpty();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Repeats the conditions under which getCount added the slot, so only that extra index is
		// treated as the footer and never a real article.
		if (position == fragment.articles.size() && fragment.dataLoaded && !fragment.isEmptyFavorite) {
			if (!fragment.allLoaded) {
				// The shared footerView is returned while the next page is requested.
				fragment.loadMore();
				view = fragment.footerView;
			} else {
				// With every page loaded, getCount still counts the slot, so an invisible
				// throwaway view occupies it.
				TextView tx = new TextView(fragment.getSherlockActivity());
				tx.setVisibility(View.GONE);
				view = tx;
			}
		} else {
			// Any other position indexes straight into articles; positions must be below
			// articles.size() here.
			view = bindView(convertView, fragment.articles.get(position));
		}

		return view;
	}

	/**
	 * bind the object to the view
	 * 
	 * @param view the convertView
	 * @param article article object
	 * @return convertView
	 */
	private View bindView(View view, final MediaArticle article) {
		HistoryListViewHolder holder = null;
		// Only views tagged with exactly a HistoryListViewHolder are reused. A recycled footer or any other
		// view is dropped and a fresh row is inflated.
		if (view != null && view.getTag() != null && view.getTag().getClass() == HistoryListViewHolder.class) {
			holder = (HistoryListViewHolder) view.getTag();
		} else {
			view = null;
		}

		if (view == null) {
			// Inflated with no parent; the ListView attaches the row itself.
			view = fragment.getSherlockActivity().getLayoutInflater().inflate(R.layout.feature_history_list_item, null, false);
		}

		// A holder is built only for a freshly inflated row, caching each child lookup so later
		// reuses skip findViewById.
		if (holder == null) {
			holder = new HistoryListViewHolder(this);
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.countView = (TextView) view.findViewById(R.id.download_count);
			holder.dateView = (TextView) view.findViewById(R.id.create_time);
			holder.thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
			holder.actionButton = (ImageButton) view.findViewById(R.id.action_button);
			holder.typeIcon = (ImageView) view.findViewById(R.id.type_icon);
			holder.translationView = (TextView) view.findViewById(R.id.translation);
			holder.statusIcon = (ImageView) view.findViewById(R.id.status_icon);
		}

		// A focusable button inside a ListView row would keep the row itself from receiving
		// clicks.
		holder.actionButton.setFocusable(false);
		// A new listener is attached on every bind, so a recycled row's button acts on the article
		// now shown rather than the one it held before.
		holder.actionButton.setOnClickListener(new ItemClickListener(this, article));

		int action_selector;
		String title = article.title;
		// Downloaded means the article reports itself cached and its audio file exists;
		// action_selector records which icon was chosen, for the branch below.
		if (article.isCached() && MediaFiles.hasAudioFile(article.uuid)) {
			// has downloaded
			holder.actionButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.action_downloaded));
			action_selector = 0;
		} else {
			holder.actionButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.action_download));
			action_selector = 1;
			// Undownloaded rows get the darker grey title.
			holder.titleView.setTextColor(0xff5a5a5a);
		}

		// Articles that were never opened (open_count 0 and art_isread null), or whose audio is
		// missing, load the thumbnail. All others get the played styling and load it the same way.
		if ((article.open_count == 0 && article.art_isread == null) || !MediaFiles.hasAudioFile(article.uuid)) {
			// An unopened downloaded row keeps the downloaded icon but takes the same darker title
			// colour as undownloaded rows.
			if (action_selector == 0) { // has downloaded
				holder.actionButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.action_downloaded));
				holder.titleView.setTextColor(0xff5a5a5a);
			}
			// not opened yet, or the audio is missing
			if (TabManagerActivity.getImageLoader() != null) {
				TabManagerActivity.getImageLoader().displayImage(article.thumbnail_url, holder.thumbnailView);
				holder.thumbnailUrl = article.thumbnail_url;
			}
		} else {
			// has played
			try {
				// Played rows use the played icon and a lighter grey title than unplayed ones.
				holder.actionButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.action_played));
				holder.titleView.setTextColor(0xffb4b4b4);
				if (TabManagerActivity.getImageLoader() != null) {
					TabManagerActivity.getImageLoader().displayImage(article.thumbnail_url, holder.thumbnailView);
					holder.thumbnailUrl = article.thumbnail_url;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		holder.titleView.setText(title);
		// Selected marks rows never opened by count alone, regardless of the art_isread flag used
		// above.
		holder.actionButton.setSelected(article.open_count == 0);

		holder.countView.setText(String.valueOf(article.downloads_count));
		// format(Object) accepts a Date or a Number; any other type here throws.
		holder.dateView.setText(dateFormat.format(article.res_create_time));
		// Only article_type 1 shows the type icon: the bought icon when buy is 1, the paid icon
		// otherwise.
		holder.typeIcon.setVisibility(article.article_type == 1 ? View.VISIBLE : View.GONE);
		if (article.article_type == 1) {
			if (article.buy == 1) {
				holder.typeIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.icon_bought));
			} else {
				holder.typeIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.icon_paid));
			}
		}
		holder.translationView.setVisibility(article.has_translation == 1 ? View.VISIBLE : View.GONE);
		holder.translationView.setText("(" + fragment.getString(R.string.translation_label) + ")");

		// Tagging the row with its holder is what lets the reuse check at the top accept it next
		// time.
		view.setTag(holder);
		return view;
	}

}
