package com.altatro.ting.ui.view;

import java.util.ArrayList;

/**
 * Keeps the article lists on screen, so that closing the reader can refresh them (read state and
 * progress).
 */
public final class ArticleListRefresher {
	private static ArticleListRefresher instance;
	private final ArrayList<Refreshable> lists = new ArrayList<Refreshable>();

	public static synchronized ArticleListRefresher getInstance() {
		if (instance == null) {
			instance = new ArticleListRefresher();
		}
		return instance;
	}

	public final void register(Refreshable list) {
		if (!lists.contains(list)) {
			lists.add(list);
		}
	}

	public final void unregister(Refreshable list) {
		lists.remove(list);
	}

	/**
	 * Refreshes every registered list. A copy is walked, so a list may unregister while refreshing.
	 */
	public final void refreshAll() {
		for (Refreshable list : new ArrayList<Refreshable>(lists)) {
			list.refresh();
		}
	}
}
