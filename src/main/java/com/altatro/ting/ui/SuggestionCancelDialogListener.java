/*
 * Click listener for a suggestion-screen dialog that does nothing, so the dialog's usual dismissal
 * is its only effect.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class SuggestionCancelDialogListener implements DialogInterface.OnClickListener {
	final SuggestionActivity activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}

	SuggestionCancelDialogListener(final SuggestionActivity activity) {
		super();
		this.activity = activity;
	}
}
