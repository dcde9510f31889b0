/*
 * Dialog click handler for the study list that finishes the activity and then ends the whole
 * process with status 1.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class StudyExitDialogListener implements DialogInterface.OnClickListener {
	final StudyListActivity activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.finish();
		System.exit(1);
	}

	StudyExitDialogListener(final StudyListActivity activity) {
		super();
		this.activity = activity;
	}
}
