/*
 * Background task that fetches one page of the recommend list and then updates the fragment. The
 * first execute argument is the page number. On success it refreshes the list and blanks the empty
 * view's text; on failure or a null result it sets loadFailed, shows the load-failed message and
 * notifies the adapter. autoLoadPending stays set from the start of a page-0 load until any result
 * is delivered.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;
import android.widget.TextView;

import com.altatro.ting.R;
import com.altatro.ting.data.FrdicApi;

final class LoadArticlesTask extends AsyncTask<Integer, Void, Boolean> {
	final FeatureHistoryListFragment fragment;

	private LoadArticlesTask(FeatureHistoryListFragment fragment) {
		this.fragment = fragment;
	}

	// constructor(byte)
	LoadArticlesTask(FeatureHistoryListFragment fragment, byte unused) {
		// The byte argument is ignored; this constructor only exposes the private one to the
		// package.
		this(fragment);
	}


	@Override
	protected Boolean doInBackground(Integer... params) {
		return loadArticles(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onLoadResult(result);
	}

	private Boolean loadArticles(Integer... params) {
		int page = params[0];
		if (page == 0) {
			// Set on the worker thread, while onLoadResult clears it on the UI thread after every
			// page, not only page 0.
			fragment.autoLoadPending = true;
		}
		try {
			// A fixed one-second pause precedes every fetch.
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the activity is gone or finishing, no request is made and false is returned, and
		// onLoadResult then skips its UI work through the same check.
		if (fragment.getSherlockActivity() != null && !fragment.getSherlockActivity().isFinishing())
			return FrdicApi.getInstance().fetchRecommendList(page);
		else
			return false;
	}

	private void onLoadResult(Boolean result) {
		try {
			fragment.autoLoadPending = false;
			if (fragment.getSherlockActivity() != null && !fragment.getSherlockActivity().isFinishing()) {
				// A null result counts as a failure.
				if (result == null || !result) {
					fragment.loadFailed = true;
					if (fragment.listView != null && fragment.listView.getEmptyView() != null) {
						((TextView) fragment.getListView().getEmptyView()).setText(fragment.getString(R.string.load_failed));
						fragment.adapter.notifyDataSetChanged();
					}
				} else {
					fragment.refreshList(false);
					try {
						if (fragment.listView != null && fragment.listView.getEmptyView() != null) {
							((TextView) fragment.getListView().getEmptyView()).setText("");
						}
					} catch (Exception e) {
						// no emptyView
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
