/*
 * Click handler for one history row's action button, fixed to a single article: cached articles
 * open the fragment's options, all others are passed to handleArticleAction.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;

import com.altatro.ting.io.model.MediaArticle;

final class ItemClickListener implements android.view.View.OnClickListener {

	ItemClickListener(HistoryListAdapter adapter, MediaArticle article) {
		this.adapter = adapter;
		this.article = article;
	}

	@Override
	public final void onClick(View v) {
		if (article.isCached()) {
			adapter.fragment.showArticleOptions(article);
		} else {
			adapter.fragment.handleArticleAction(article);
		}
	}

	final HistoryListAdapter adapter;
	final MediaArticle article;
}
