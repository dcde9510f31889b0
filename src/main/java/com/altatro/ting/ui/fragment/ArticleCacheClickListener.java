/*
 * Click handler bound to one article's cache button; it holds the adapter so it can reach the
 * adapter's fragment.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;

import com.altatro.ting.io.model.MediaArticle;

/**
 * Cache button click: cached articles open the article menu, and others have their caching
 * toggled.
 */
final class ArticleCacheClickListener implements android.view.View.OnClickListener {
	final MediaArticle article;
	final ArticleListAdapter adapter;

	ArticleCacheClickListener(ArticleListAdapter adapter,
			MediaArticle article) {
		this.adapter = adapter;
		this.article = article;
	}

	public final void onClick(View view) {
		// The choice is made at click time from isCached, so a row bound earlier still follows the
		// article's current cache state.
		if (article.isCached())
			adapter.fragment.showArticleMenu(article);
		else
			adapter.fragment.toggleArticleCache(article);
	}
}
