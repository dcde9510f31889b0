/*
 * Handles a tap on a row's group header by asking the fragment to open the channel whose id is
 * stored on the article at the bound position.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;

final class ChannelClickListener implements View.OnClickListener {
	final HistoryAdapter adapter;
	final int position;

	ChannelClickListener(HistoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.fragment.openChannel(((ArticleItem) adapter.items
				.get(position)).article.channel_id);
	}
}
