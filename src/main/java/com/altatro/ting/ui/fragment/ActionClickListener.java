/*
 * Handles a tap on a history row's download button. If no local audio file exists for the article
 * at the stored position, the article goes to the fragment's checkArticleDownload; otherwise the
 * reader opens on its uuid with true as the second argument.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;

import com.altatro.ting.util.MediaFiles;

final class ActionClickListener implements View.OnClickListener {
	final HistoryAdapter adapter;
	final int position;

	ActionClickListener(HistoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if (!MediaFiles.hasAudioFile(((ArticleItem) adapter.items
				.get(position)).article.uuid)) {
			adapter.fragment.checkArticleDownload(((ArticleItem) adapter.items
					.get(position)).article);
		} else {
			adapter.fragment.openReader(((ArticleItem) adapter.items
					.get(position)).article.uuid, true);
		}
	}
}
