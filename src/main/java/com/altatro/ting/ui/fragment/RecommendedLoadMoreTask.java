/*
 * Typed AsyncTask that fetches the recommend list for one id on a worker thread and reports back
 * to a FeatureHistoryListFragment. It refreshes the list on success and clears the fragment's
 * loadingMore flag when done.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.altatro.ting.R;
import com.altatro.ting.data.FrdicApi;

final class RecommendedLoadMoreTask extends AsyncTask<Integer, Void, Boolean> {
	final FeatureHistoryListFragment fragment;

	private RecommendedLoadMoreTask(FeatureHistoryListFragment fragment) {
		this.fragment = fragment;
	}

	// constructor(byte)
	RecommendedLoadMoreTask(FeatureHistoryListFragment fragment, byte unused) {
		this(fragment);
	}


	@Override
	protected Boolean doInBackground(Integer... params) {
		// Exactly one parameter, the id, must be passed, or this throws.
		int id = params[0];
		return FrdicApi.getInstance().fetchRecommendList(id);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// A null or false result shows a failure toast while the screen is there, and success
		// refreshes the list. Paging is unblocked in both cases.
		if (result == null || !result) {
			if (fragment.getSherlockActivity() != null)
				Toast.makeText(fragment.getSherlockActivity(), fragment.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
		} else {
			fragment.refreshList(false);
		}

		// Cleared only after the toast or refresh, so loadingMore stays true until the result has
		// been handled.
		fragment.loadingMore = false;
	}
}
