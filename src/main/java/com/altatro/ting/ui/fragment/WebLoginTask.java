/*
 * Background task that turns a web login code into a login through the fragment's helper. The
 * first argument picks weibo or qq and the second is the code. Any other type, or any exception,
 * yields false, and every result is passed to the fragment's onLoginResult.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;

final class WebLoginTask extends AsyncTask<String, Void, Boolean> {
	final LoginWebFragment fragment;

	private WebLoginTask(LoginWebFragment webfragment) {
		this.fragment = webfragment;
	}

	WebLoginTask(LoginWebFragment webfragment, byte byte0) {
		this(webfragment);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return authInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onAuthResult(result);
	}

	private Boolean authInBackground(String... params) {
		try {
			// Called before helper is read; its return value is discarded.
			fragment.getLoginManager();
			String type = params[0];
			if (type.equals("weibo"))
				return fragment.helper.loginWeibo(params[1]);
			if (type.equals("qq"))
				return fragment.helper.loginQq(params[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void onAuthResult(Boolean result) {
		fragment.onLoginResult(result);
	}
}
