/*
 * AsyncTask whose background step calls FrdicApi.getInstance().uploadMediaLog() once and returns
 * null, so onPostExecute receives nothing.
 */
package com.altatro.ting;

import android.os.AsyncTask;

import com.altatro.ting.data.FrdicApi;

/** Uploads the listening log in the background. */
final class MediaLogUploadTask extends AsyncTask<Void, Void, Void> {

	final EudicApplication app;

	MediaLogUploadTask(final EudicApplication app) {
		this.app = app;
	}

	@Override
	protected final Void doInBackground(final Void... params) {
		uploadNow();
		return null;
	}

	private static Void uploadNow() {
		FrdicApi.getInstance().uploadMediaLog();
		return null;
	}
}
