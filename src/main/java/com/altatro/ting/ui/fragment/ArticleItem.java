/*
 * One row of the history list: an article, the group name it is filed under, and the thumbnail URL
 * last requested for it.
 */
package com.altatro.ting.ui.fragment;

import com.altatro.ting.io.model.MediaArticle;

final class ArticleItem implements Comparable {
	public String groupName;
	public MediaArticle article;
	public String thumbnailUrl;
	final ChannelHistoryFragment fragment;

	ArticleItem(ChannelHistoryFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Natural order is by groupName alone, so Collections.sort brings rows of one group together
	 * alphabetically; a null groupName on either side throws NullPointerException.
	 */
	@Override
	public final int compareTo(Object article) {
		ArticleItem item = (ArticleItem) article;
		return groupName.compareTo(item.groupName);
	}

	private int compareByGroupName(ArticleItem item) {
		return groupName.compareTo(item.groupName);
	}
}
