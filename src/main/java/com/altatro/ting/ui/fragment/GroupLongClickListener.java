/*
 * Handles a long press on a group header by collecting every ArticleItem whose groupName equals
 * that of the row at the stored position, then passing the whole list to the fragment's
 * confirmDeleteCache.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;

import java.util.ArrayList;

final class GroupLongClickListener implements View.OnLongClickListener {
	final HistoryAdapter adapter;
	final int position;

	GroupLongClickListener(HistoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final boolean onLongClick(View v) {
		ArrayList toDelete = new ArrayList();
		for (Object item : adapter.items) {
			if (((ArticleItem) item).groupName.equals(((ArticleItem) adapter.items.get(position)).groupName)) {
				toDelete.add(item);
			}
		}

		adapter.fragment.confirmDeleteCache(toDelete);
		// Returning true consumes the long press so no click follows.
		return true;
	}
}
