/*
 * Handles a tap on a history row's content area by opening the reader for the article at the
 * stored position, passing false where the download button's listener passes true.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;

final class ArticleClickListener implements View.OnClickListener {
	final HistoryAdapter adapter;
	final int position;

	ArticleClickListener(HistoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.fragment.openReader(((ArticleItem) adapter.items.get(position)).article.uuid, false);
	}
}
