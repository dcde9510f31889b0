/*
 * Posts the ids of all articles stored under channel "-10000" to FrdicApi.postMediasInfo, then
 * reloads the fragment's cached articles for its own channel. onPreExecute shows the fragment's
 * progress dialog; the background step queries the ids newest first and sends them as
 * comma-separated strings of at most 30. The result handler replaces fragment.articles, notifies
 * the adapter and dismisses the dialog. Errors in both steps are printed rather than thrown, so
 * the dialog is still dismissed.
 */
package com.altatro.ting.ui.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;

import com.altatro.ting.data.FrdicApi;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.provider.ArticleContract;

import java.util.ArrayList;

final class CacheArticlesTask extends AsyncTask {
	final ArticleListFragment fragment;

	CacheArticlesTask(ArticleListFragment articlelistfragment) {
		fragment = articlelistfragment;
	}

	protected final Object doInBackground(java.lang.Object[] params) {
		cacheArticles();
		return null;
	}

	protected final void onPostExecute(Object result) {
		handleCacheResult((Void) result);
	}

	private void cacheArticles() {
		try {
			// Integer division gives whole pages of 30: 75 articles give 2.
			int totalCount = ProviderDao.getArticleCount(fragment
					.getSherlockActivity().getContentResolver(),
					"-10000")
					/ 30;
			String cacheId = "-10000";
			ContentResolver cr = fragment.getSherlockActivity()
					.getContentResolver();
			ArrayList<String> ids = new ArrayList<String>();
			String sortOrder = "res_create_time DESC, _id DESC";
			// get all item's id
			Cursor cursor = cr.query(ArticleContract.buildChannelUri(cacheId),
					MediaArticle.ArticlesQuery.PROJECTION, null, null,
					sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					ids.add(cursor.getString(MediaArticle.ArticlesQuery.ARTICLE_ID));
				} while (cursor.moveToNext());
			}
			if (null != cursor) {
				cursor.close();
			}

			// Fewer than 30 ids go out in one call; List.toString gives "[a, b]", and stripping
			// the brackets leaves "a, b".
			if (ids.size() < 30) {
				String articleIdListString = ids.toString();
				articleIdListString = articleIdListString.replace("[", "");
				articleIdListString = articleIdListString.replace("]", "");
				FrdicApi.getInstance().postMediasInfo(articleIdListString);
				return;
			}
			// post the ids in pages of 30
			for (int i = 0; i * 30 < ids.size(); ++i) {
				ArrayList<String> pageBuffer = new ArrayList<String>();
				for (int start = i
						* 30; start < (i + 1) * 30
						&& start < ids.size(); ++start) {
					try {
						pageBuffer.add(ids.get(start));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (pageBuffer.size() > 0) {
					String articleIdListString = pageBuffer.toString();
					articleIdListString = articleIdListString
							.replace("[", "");
					articleIdListString = articleIdListString.replace("]", "");

					FrdicApi.getInstance().postMediasInfo(
							articleIdListString);
				}
				// Posting stops once the page index passes totalCount, so ids beyond that from the
				// query are not sent.
				if (i + 1 > totalCount)
					return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	private void handleCacheResult(Void v) {
		super.onPostExecute(v);
		try {
			ArrayList<MediaArticle> articles = ProviderDao
					.getCachedArticlesInChannel(fragment.resolver,
							fragment.channelId);
			// The list reference is replaced before notifying, so the adapter reads the new list
			// on its next getCount.
			fragment.articles = articles;
			fragment.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		fragment.showProgressDialog();
	}
}
