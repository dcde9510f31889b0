/*
 * Dialog button handler that calls reset on ChannelHistoryFragment.listView and ignores both the
 * dialog and which button was pressed.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

/**
 * Pressing a button wired to this listener resets the fragment's list view.
 */
final class ResetListClickListener implements DialogInterface.OnClickListener {
	final ChannelHistoryFragment fragment;

	ResetListClickListener(ChannelHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.listView.reset();
	}
}
