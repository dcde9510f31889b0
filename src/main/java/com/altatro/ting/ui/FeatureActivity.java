/*
 * Screen without a title bar whose Back key asks for confirmation before exiting. It builds an
 * AlertDialog whose message is the exit text formatted with the app name, with ExitConfirmListener
 * on the positive button and ExitCancelListener on the negative one. showExitDialog builds the
 * same dialog.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;

public class FeatureActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Window features must be requested before setContentView, so this order is needed.
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.activity_feature);
	}

	private void showExitDialog() {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setTitle(getString(PrimaryResourceIds.exit_dialog_title));
		dlg.setMessage(String.format(getString(PrimaryResourceIds.exit_dialog_message),
				getString(PrimaryResourceIds.app_name)));
		dlg.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(PrimaryResourceIds.exit_dialog_confirm), new ExitConfirmListener(this));
		// Cancelable, so the dialog can also be dismissed without choosing either button.
		dlg.setCancelable(true);
		dlg.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(PrimaryResourceIds.cancel), new ExitCancelListener(this));
		dlg.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For Back this stays false after the dialog is shown; other keys return whatever the
		// superclass reports.
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setTitle(getString(PrimaryResourceIds.exit_dialog_title));
			dlg.setMessage(String.format(getString(PrimaryResourceIds.exit_dialog_message),
					getString(PrimaryResourceIds.app_name)));
			dlg.setButton(AlertDialog.BUTTON_POSITIVE,
					getString(PrimaryResourceIds.exit_dialog_confirm),
					new ExitConfirmListener(this));
			dlg.setCancelable(true);
			dlg.setButton(AlertDialog.BUTTON_NEGATIVE,
					getString(PrimaryResourceIds.cancel),
					new ExitCancelListener(this));
			dlg.show();
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

}
