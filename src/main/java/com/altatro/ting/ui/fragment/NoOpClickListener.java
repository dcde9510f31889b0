package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

/**
 * Dialog button with no action; the dialog closes itself after the press.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
	final ChannelHistoryFragment fragment;

	NoOpClickListener(ChannelHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
