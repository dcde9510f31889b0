/*
 * Orders ArticleItems by their article's cache_time, newest first.
 */
package com.altatro.ting.ui.fragment;

import java.util.Comparator;

final class CacheTimeComparator implements Comparator {
	final LoadHistoryTask task;

	CacheTimeComparator(LoadHistoryTask task) {
		this.task = task;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		ArticleItem item1 = (ArticleItem) o1;
		ArticleItem item2 = (ArticleItem) o2;
		// The operands are swapped to give descending order: an item with cache_time 1000 sorts
		// before one with 900.
		return item2.article.cache_time
				.compareTo(item1.article.cache_time);
	}

	private static int compareByCacheTime(ArticleItem item1, ArticleItem item2) {
		return item2.article.cache_time.compareTo(item1.article.cache_time);
	}
}
