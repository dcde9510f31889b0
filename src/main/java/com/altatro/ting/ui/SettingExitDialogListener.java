/*
 * Dialog click handler for the settings screen that finishes the activity and then ends the whole
 * process with status 1.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class SettingExitDialogListener implements DialogInterface.OnClickListener {
	final SettingListActivity activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.finish();
		System.exit(1);
	}

	SettingExitDialogListener(final SettingListActivity activity) {
		super();
		this.activity = activity;
	}
}
