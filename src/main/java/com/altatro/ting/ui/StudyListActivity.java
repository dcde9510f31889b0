/*
 * Study tab screen. It sets its layout and answers the back key with an exit question wired to
 * StudyExitDialogListener and StudyCancelDialogListener.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.R;

/**
 * Tab "4": hosts StudyListFragment. Back asks before exiting.
 */
public class StudyListActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; a later request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_study_list);
	}

	private void showExitDialog() {
		AlertDialog dialog = new AlertDialog.Builder(StudyListActivity.this).create();
		dialog.setTitle(getString(PrimaryResourceIds.dialog_title));
		dialog.setMessage(String.format(getString(PrimaryResourceIds.exit_message_format), getString(PrimaryResourceIds.app_name)));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(PrimaryResourceIds.exit), new StudyExitDialogListener(this));
		// With setCancelable(true), back dismisses the dialog and neither button listener runs.
		dialog.setCancelable(true);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(PrimaryResourceIds.cancel), new StudyCancelDialogListener(this));
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back is handled only by the dialog and returns false; every other key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
}
