/*
 * Registers an account with the email and password from the login fragment's inputs on a
 * background thread, then passes the Boolean outcome to the same onLoginResult callback that
 * password login uses.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;

final class RegisterAccountTask extends AsyncTask<Void, Void, Boolean>{
	final LoginFragment fragment;

	private RegisterAccountTask(LoginFragment loginfragment) {
		this.fragment = loginfragment;
	}

	// constructor(byte)
	RegisterAccountTask(LoginFragment loginfragment, byte ccsynthetic) {
		this(loginfragment);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return registerAccount();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onRegisterResult(result);
	}
	private Boolean registerAccount() {
		String email = fragment.emailInput.getText().toString();
		String password = fragment.passwordInput.getText().toString();
		return fragment.helper.register(email, password);
	}

	private void onRegisterResult(Boolean result) {
		// Registration reuses the login result callback, so the fragment handles both outcomes in
		// the same way.
		fragment.onLoginResult(result);
	}
}
