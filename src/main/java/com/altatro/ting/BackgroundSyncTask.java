package com.altatro.ting;

import android.os.AsyncTask;

import com.altatro.ting.data.FrdicApi;

/** Background AsyncTask for synchronization tasks. */
final class BackgroundSyncTask extends AsyncTask<Void, Void, Void> {

	final EudicApplication app;

	BackgroundSyncTask(final EudicApplication app) {
		this.app = app;
	}

	@Override
	protected final Void doInBackground(final Void... params) {
		runSyncNow();
		return null;
	}

	private static Void runSyncNow() {
		FrdicApi.getInstance().uploadMediaLog();
		return null;
	}
}
