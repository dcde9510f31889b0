/*
 * Feedback screen. onCreate fills the e-mail field from the default SharedPreferences. onClick
 * checks both fields, stores the address, shows a blocking spinner and starts SuggestionSendTask
 * with the address first and the message second. The task reads progressDialog and closes the
 * screen itself on success. onBackPressed leaves at once when the message is blank and asks first
 * otherwise.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.R;
import com.altatro.ting.data.AppConstants;
import com.altatro.ting.util.AppUtils;

/**
 * Feedback form: an e-mail address (kept for the next time) and a message, posted to
 * AppConstants.sendSuggestionUrl by SuggestionSendTask. Back with an unsent message asks first.
 */
public class SuggestionActivity extends BaseActivity implements View.OnClickListener {
	EditText emailEdit;
	EditText contentEdit;
	/**
	 * Set in onClick before the task starts; SuggestionSendTask dismisses it.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(getString(PrimaryResourceIds.suggestion));
		actionBar.setHomeButtonEnabled(true);

		emailEdit = (EditText) findViewById(R.id.suggestion_email);
		emailEdit.setHint(getString(R.string.email_hint));
		// The address saved by an earlier send is put back here.
		emailEdit.setText(PreferenceManager.getDefaultSharedPreferences(this).getString(AppConstants.keySuggestionEmail, ""));
		contentEdit = (EditText) findViewById(R.id.suggestion_content);
		findViewById(R.id.suggestion_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are trimmed, so a message of only spaces counts as empty and stray spaces
		// around the address do not fail the check.
		String email = emailEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			Toast.makeText(this, getString(R.string.email_invalid), Toast.LENGTH_LONG).show();
			return;
		}
		if (content.length() == 0) {
			Toast.makeText(this, getString(R.string.suggestion_empty), Toast.LENGTH_LONG).show();
			return;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The address is stored before sending, so it is kept even if the send fails.
		sp.edit().putString(AppConstants.keySuggestionEmail, email).commit();

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		// Not cancelable, so the user cannot leave the spinner while the task runs.
		progressDialog.setCancelable(false);
		progressDialog.show();

		SuggestionSendTask task = new SuggestionSendTask(this);
		if (AppUtils.hasHoneycomb()) {
			// Order matters: the task reads params[0] as the address and params[1] as the message.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { email, content });
		} else {
			task.execute(new String[] { email, content });
		}
	}

	@Override
	public void onBackPressed() {
		// The check uses the trimmed message, so whitespace alone leaves without asking.
		if (contentEdit.getText().toString().trim().length() == 0) {
			super.onBackPressed();
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(getString(PrimaryResourceIds.dialog_title));
		dialog.setMessage(getString(R.string.suggestion_discard_message));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(PrimaryResourceIds.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				// OK discards the typed message; nothing is saved.
				finish();
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(PrimaryResourceIds.cancel), new SuggestionCancelDialogListener(this));
		dialog.show();
	}
}
