/*
 * Handles a long press on a row's content area by putting that single row's ArticleItem into a new
 * list and passing it to the fragment's confirmDelete.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;

import java.util.ArrayList;

final class ArticleLongClickListener implements View.OnLongClickListener {
	final HistoryAdapter adapter;
	final int position;

	ArticleLongClickListener(HistoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final boolean onLongClick(View v) {
		ArrayList toDelete = new ArrayList();
		toDelete.add(adapter.items.get(position));
		adapter.fragment.confirmDelete(toDelete);
		// Returning true consumes the long press, so no ordinary click is delivered for it.
		return true;
	}
}
