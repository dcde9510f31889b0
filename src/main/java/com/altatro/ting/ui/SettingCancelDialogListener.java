/*
 * Click listener for a settings-screen dialog that does nothing, so the dialog's usual dismissal
 * is its only effect.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class SettingCancelDialogListener implements DialogInterface.OnClickListener {
	final SettingListActivity activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}

	SettingCancelDialogListener(final SettingListActivity activity) {
		super();
		this.activity = activity;
	}
}
