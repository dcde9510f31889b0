package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

/**
 * Cancel handler with no action, for dialogs that need nothing done on Back.
 */
final class NoOpCancelListener implements DialogInterface.OnCancelListener {
	final ChannelHistoryFragment fragment;

	NoOpCancelListener(ChannelHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
