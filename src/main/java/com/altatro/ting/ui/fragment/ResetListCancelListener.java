/*
 * Cancel handler that calls reset on the ChannelHistoryFragment's listView. It is the cancel-path
 * counterpart of ResetListClickListener.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

/**
 * Cancelling also resets the list view, so the list ends up as it would after a button press.
 */
final class ResetListCancelListener implements
		DialogInterface.OnCancelListener {
	final ChannelHistoryFragment fragment;

	ResetListCancelListener(ChannelHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		fragment.listView.reset();
	}
}
