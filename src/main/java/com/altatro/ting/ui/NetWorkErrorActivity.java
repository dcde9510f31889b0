/*
 * Shown when content could not be loaded over the network, with a retry button. Pressing it
 * replaces any existing progress dialog with a spinner that cannot be cancelled, hides the button
 * and starts a RetryLoadTask, which receives this activity and one empty-string argument. Back
 * shows an exit confirmation whose buttons use RetryExitConfirmListener and
 * RetryExitCancelListener. The Up/home item is consumed without doing anything.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.util.AppUtils;

public class NetWorkErrorActivity extends BaseActivity implements
		View.OnClickListener {

	Button retryButton;

	/**
	 * Holds the progress dialog currently shown; each creation site dismisses the previous one
	 * first, so dialogs do not stack.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_network_error);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getString(PrimaryResourceIds.network_error_title));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setHomeButtonEnabled(true);
		// This second setTitle, with a resource id, replaces the network-error title set above, so
		// the app name is what shows.
		actionBar.setTitle(PrimaryResourceIds.app_name);

		retryButton = (Button) this.findViewById(ViewIds.retry_button);
		retryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(NetWorkErrorActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(PrimaryResourceIds.loading_message));
		progressDialog.setIndeterminate(true);
		// The user cannot dismiss the spinner with Back while the retry is loading.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Hidden so it cannot be pressed again while the task runs.
		retryButton.setVisibility(View.GONE);

		RetryLoadTask task = new RetryLoadTask(NetWorkErrorActivity.this);
		// From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial
		// executor, so the thread-pool executor is used to start this task without waiting behind
		// others; on older versions execute() already runs tasks on a pool.
		if (AppUtils.hasHoneycomb()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] { "" });
		} else {
			task.execute(new String[] { "" });
		}
	}

	private void showLoadingDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(NetWorkErrorActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(PrimaryResourceIds.loading_message));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home is consumed with no action: it neither finishes nor navigates.
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void showExitDialog() {
		AlertDialog dlg = new AlertDialog.Builder(NetWorkErrorActivity.this)
				.create();
		dlg.setTitle(getString(PrimaryResourceIds.exit_dialog_title));
		dlg.setMessage(String.format(getString(PrimaryResourceIds.exit_dialog_message),
				getString(PrimaryResourceIds.app_name)));
		dlg.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(PrimaryResourceIds.exit_dialog_confirm),
				new RetryExitConfirmListener(NetWorkErrorActivity.this));
		dlg.setCancelable(true);
		dlg.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(PrimaryResourceIds.cancel),
				new RetryExitCancelListener(NetWorkErrorActivity.this));
		dlg.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For Back the method returns false even though the dialog is shown; other keys defer to
		// the superclass.
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			AlertDialog dlg = new AlertDialog.Builder(NetWorkErrorActivity.this)
					.create();
			dlg.setTitle(getString(PrimaryResourceIds.exit_dialog_title));
			dlg.setMessage(String.format(getString(PrimaryResourceIds.exit_dialog_message),
					getString(PrimaryResourceIds.app_name)));
			dlg.setButton(AlertDialog.BUTTON_POSITIVE,
					getString(PrimaryResourceIds.exit_dialog_confirm),
					new RetryExitConfirmListener(NetWorkErrorActivity.this));
			dlg.setCancelable(true);
			dlg.setButton(AlertDialog.BUTTON_NEGATIVE,
					getString(PrimaryResourceIds.cancel),
					new RetryExitCancelListener(NetWorkErrorActivity.this));
			dlg.show();
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

}
