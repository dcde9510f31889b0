/*
 * Background loader for the channel history list. The constructor shows a progress dialog unless a
 * reload was requested. doInBackground queries the article provider for read articles, wraps each
 * one in an ArticleItem labelled with its channel's name, and orders the items group by group.
 * onPostExecute installs a new HistoryAdapter on the fragment's list, toggles the empty view and
 * dismisses the dialog. The task and the fragment share state through the fields articles,
 * historyAdapter, listView, emptyView, progressDialog and reloadRequested.
 */
package com.altatro.ting.ui.fragment;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.provider.ArticleContract;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class LoadHistoryTask extends AsyncTask {
	final ChannelHistoryFragment fragment;

	/**
	 * Runs on AsyncTask's worker thread; the result is the ordered item list, or null if loading
	 * failed.
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		return loadHistory();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A null result still reaches the adapter, which shows zero rows, and the empty view
		// becomes visible.
		ArrayList articles = (ArrayList) result;
		super.onPostExecute(articles);
		// Any exception while installing the adapter falls back to showing the empty view.
		try {
			fragment.articles = articles;
			fragment.historyAdapter = new HistoryAdapter(fragment, fragment.getSherlockActivity(), articles);
			fragment.listView.setAdapter(fragment.historyAdapter);
			fragment.historyAdapter.notifyDataSetChanged();
			if (articles != null && !articles.isEmpty()) {
				fragment.emptyView.setVisibility(View.GONE);
			} else {
				fragment.emptyView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			fragment.emptyView.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}

		// The same reloadRequested check as in the constructor decides whether the dialog is
		// dismissed.
		if (!fragment.reloadRequested && fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
		}
	}

	/**
	 * Must be created on the main thread: building the task is what opens the progress dialog,
	 * before execute runs.
	 */
	LoadHistoryTask(ChannelHistoryFragment fragment) {
		super();
		this.fragment = fragment;
		if (!fragment.reloadRequested) {
			fragment.progressDialog = new ProgressDialog(
					fragment.getSherlockActivity());
			fragment.progressDialog.setMessage(fragment.getString(PrimaryResourceIds.loading));
			fragment.progressDialog.show();
		}
	}

	/**
	 * Returns null when the query or a channel lookup throws. If only the grouping step fails, it
	 * returns the items without the group ordering.
	 */
	private ArrayList loadHistory() {
		try {
			ContentResolver resolver = fragment.getSherlockActivity()
					.getContentResolver();
			ArrayList articleList = new ArrayList();
			// Loads only rows whose art_isread is "1", newest res_create_time first with _id
			// breaking ties; the sorts below replace this order except among exact ties.
			Cursor cursor = resolver.query(ArticleContract.CONTENT_URI,
					MediaArticle.ArticlesQuery.PROJECTION,
					"art_isread=? ", new String[] { "1" },
					"res_create_time DESC, _id DESC");
			// A null cursor or an empty result gives an empty list, not null.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					MediaArticle article = new MediaArticle();
					// Indices follow the column order of MediaArticle.ArticlesQuery.PROJECTION.
					article.uuid = cursor.getString(MediaArticle.ArticlesQuery.ARTICLE_ID);
					article.in_home_page = cursor.getInt(MediaArticle.ArticlesQuery.ARTICLE_FEATURED);
					article.title = cursor.getString(MediaArticle.ArticlesQuery.TITLE);
					article.specialtitle = cursor.getString(MediaArticle.ArticlesQuery.SPECIALTITLE);
					article.bigimg_url = cursor.getString(MediaArticle.ArticlesQuery.BIGIMG_URL);
					article.thumbnail_url = cursor.getString(MediaArticle.ArticlesQuery.THUMBNAIL_URL);
					article.downloads_count = cursor.getInt(MediaArticle.ArticlesQuery.DOWNLOADS_COUNT);
					// res_create_time is wrapped in java.sql.Date (imported as Date) while
					// cache_time uses java.util.Date; both hold epoch milliseconds.
					article.res_create_time = new Date(cursor.getLong(MediaArticle.ArticlesQuery.RES_CREATE_TIME));
					article.open_count = cursor.getInt(MediaArticle.ArticlesQuery.OPEN_COUNT);
					article.channel_id = cursor.getString(MediaArticle.ArticlesQuery.CHANNEL_ID);
					article.need_download = cursor.getInt(MediaArticle.ArticlesQuery.NEED_DOWNLOAD);
					article.audio_downloaded = cursor.getInt(MediaArticle.ArticlesQuery.AUDIO_DOWNLOADED);
					article.downloaded = cursor.getInt(MediaArticle.ArticlesQuery.DOWNLOADED);
					article.art_isread = cursor.getString(MediaArticle.ArticlesQuery.ART_ISREAD);
					article.cache_time = new java.util.Date(cursor.getLong(MediaArticle.ArticlesQuery.ARTICLE_CACHE_TIME));
					article.article_type = cursor.getInt(MediaArticle.ArticlesQuery.TYPE);
					article.has_translation = cursor.getInt(MediaArticle.ArticlesQuery.ARTICLE_HAS_TRANS);
					articleList.add(article);
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
			ArrayList itemList = new ArrayList();
			Iterator iter = articleList.iterator();
			while (iter.hasNext()) {
				MediaArticle article = (MediaArticle) iter.next();
				ArticleItem item = new ArticleItem(fragment);
				// One provider lookup per article; the group label is the channel's name, so
				// channels that share a name fall into one group. If getChannel returned null, the
				// name access would throw and the whole load would return null.
				item.groupName = ProviderDao.getChannel(
						fragment.getSherlockActivity().getContentResolver(), article.channel_id).name;
				item.article = article;
				itemList.add(item);
			}

			try {
				// Two sorts run, first by cache_time newest first, then by groupName;
				// Collections.sort is stable, so items within a group stay newest first. Example:
				// A@10, B@12, A@11 becomes B@12, A@11, A@10 after the first sort and A@11, A@10,
				// B@12 after the second.
				Collections.sort(itemList, new CacheTimeComparator(this));
				Collections.sort(itemList);
				// latest cache time per group
				Map dateSet = new HashMap();
				Iterator iter1 = itemList.iterator();
				do {
					if (!iter1.hasNext())
						break;
					ArticleItem article = (ArticleItem) iter1.next();
					// The first item seen for a group seeds its date, and later items replace it
					// only when strictly newer, so the map ends with each group's maximum
					// cache_time whatever the order.
					if (dateSet.get(article.groupName) == null) {
						dateSet.put(article.groupName,
								article.article.cache_time);
					} else {
						if (((java.util.Date)dateSet
								.get(article.groupName)).getTime() < article.article.cache_time
								.getTime()) {
							dateSet.put(article.groupName,
									article.article.cache_time);
						}
					}
				} while (true);

				// HashMap iteration order is unspecified, so groupList only gains a meaningful
				// order from the sort below.
				ArrayList groupList = new ArrayList();
				Iterator iter2 = dateSet.entrySet().iterator();
				do {
					if (!iter2.hasNext())
						break;
					java.util.Map.Entry entry = (java.util.Map.Entry) iter2
							.next();
					Object key = entry.getKey();
					java.util.Date date = (java.util.Date) entry.getValue();
					DateGroup group = new DateGroup(fragment);
					group.name = String.valueOf(key);
					group.date = date;
					groupList.add(group);
				} while (true);

				// Groups are sorted newest first by their latest cache time, and each group's
				// items are then appended in their existing order. Continuing the example, B@12
				// beats A@11, giving B@12, A@11, A@10. Groups with equal dates keep the
				// unspecified map order. Each group rescans the whole list, so the work grows as
				// groups times items.
				Collections.sort(groupList, new GroupDateComparator(this));
				ArrayList sortedList = new ArrayList();
				Iterator iter3 = groupList.iterator();
				do {
					if (!iter3.hasNext())
						break;
					DateGroup group = (DateGroup) iter3.next();
					Iterator iter4 = itemList.iterator();
					do {
						if (!iter4.hasNext())
							break;
						ArticleItem item = (ArticleItem) iter4.next();
						if (group.name.equals(item.groupName))
							sortedList.add(item);
					} while (true);
				} while (true);

				itemList = sortedList;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return itemList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void applyResult(ArrayList articles) {
		super.onPostExecute(articles);
		try {
			fragment.articles = articles;
			fragment.historyAdapter = new HistoryAdapter(fragment, fragment.getSherlockActivity(), articles);
			fragment.listView.setAdapter(fragment.historyAdapter);
			fragment.historyAdapter.notifyDataSetChanged();
			if (articles != null && !articles.isEmpty()) {
				fragment.emptyView.setVisibility(View.GONE);
			} else {
				fragment.emptyView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			fragment.emptyView.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}

		if (!fragment.reloadRequested && fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
		}
	}
}
