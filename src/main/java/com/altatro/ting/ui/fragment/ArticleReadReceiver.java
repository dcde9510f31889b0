/*
 * Marks one article as read in an ArticleListFragment's loaded list when a broadcast arrives: it
 * reads the articleId extra, finds the article with that uuid, sets open_count to 1 and art_isread
 * to "1", then refreshes the adapter.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altatro.ting.io.model.MediaArticle;

final class ArticleReadReceiver extends BroadcastReceiver {
	final ArticleListFragment fragment;

	ArticleReadReceiver(ArticleListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String articleId = intent.getStringExtra("articleId");
		for (MediaArticle article : fragment.articles) {
			if (article.uuid.equals(articleId)) {
				article.open_count = 1;
				article.art_isread = "1";
				fragment.adapter.notifyDataSetChanged();
				// The search stops at the first match; a missing or unknown id changes nothing and
				// triggers no refresh.
				break;
			}
		}
	}
}
