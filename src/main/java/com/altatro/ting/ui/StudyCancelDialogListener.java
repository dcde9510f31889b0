/*
 * Click listener for a study-list dialog that does nothing, so the dialog's usual dismissal is its
 * only effect.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class StudyCancelDialogListener implements DialogInterface.OnClickListener {
	final StudyListActivity activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}

	StudyCancelDialogListener(final StudyListActivity activity) {
		super();
		this.activity = activity;
	}
}
