/*
 * Logs in with the email and password from the login fragment's inputs, calling the helper's login
 * off the main thread and passing its Boolean result to the fragment's onLoginResult on the main
 * thread.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;

final class PasswordLoginTask extends AsyncTask<Void, Integer, Boolean> {
	final LoginFragment fragment;

	private PasswordLoginTask(LoginFragment loginfragment) {
		this.fragment = loginfragment;
	}

	// constructor(byte)
	PasswordLoginTask(LoginFragment loginfragment, byte ccsynthetic) {
		this(loginfragment);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return loginWithPassword();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onLoginResult(result);

	}

	private Boolean loginWithPassword() {
		// The inputs are read on the worker thread when the task runs, not when it is created.
		String email = fragment.emailInput.getText().toString();
		String password = fragment.passwordInput.getText().toString();
		return fragment.helper.login(email, password);
	}

	private void onLoginResult(Boolean result) {
		fragment.onLoginResult(result);
	}
}
