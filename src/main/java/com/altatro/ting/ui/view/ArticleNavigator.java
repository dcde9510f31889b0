package com.altatro.ting.ui.view;

/**
 * Steps from one article to its neighbours in the list on screen, by uuid.
 */
public interface ArticleNavigator {
	/**
	 * the article before the given one.
	 * 
	 * @param uuid
	 *            the uuid of the current article.
	 * @return the uuid of the previous article.
	 */
	String previousArticleId(String uuid);

	/**
	 * the article after the given one.
	 * 
	 * @param uuid
	 *            the uuid of the current article.
	 * @return the uuid of the next article.
	 */
	String nextArticleId(String uuid);
}
