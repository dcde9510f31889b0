/*
 * Fetches one page of a channel's media list in the background, then updates the owning
 * ArticleListFragment. The background step reads a page index from its parameters, marks the
 * fragment as downloading for page 0, waits one second and calls FrdicApi.fetchMediaList unless
 * the activity is gone. The result handler clears downloading; on success it refreshes the
 * articles and blanks the empty view, and on failure it resets the loading state, shows a failure
 * text and, outside cache mode, a toast.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.FrdicApi;

final class ArticleRefreshTask extends AsyncTask {
	final ArticleListFragment fragment;

	private ArticleRefreshTask(ArticleListFragment f) {
		fragment = f;
	}

	ArticleRefreshTask(ArticleListFragment articlelistfragment, byte b) {
		this(articlelistfragment);
	}
	
    /**
     * first param is page index.
     */
    protected final Object doInBackground(Object[] params) {
		return loadArticles((Integer[]) params);
	}

    protected final void onPostExecute(Object result)
	{
		handleLoadResult((Boolean)result);
	}

	private Boolean loadArticles(Integer... params) {

		// params[0] is the page index; 0 is the first page.
		int page = params[0];
		if (page == 0)
			fragment.downloading = true;
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The check follows the pause because the activity may finish during it; false here
		// reaches the result handler as a failure.
		if (fragment.getSherlockActivity() == null || fragment.getSherlockActivity().isFinishing())
			return false;
		return FrdicApi.getInstance().fetchMediaList(fragment.channelId, page);
	}

	private void handleLoadResult(Boolean result) {
		try {
			fragment.downloading = false;
			// downloading is cleared before this check, so a finished activity still leaves the
			// flag reset while no views are touched.
			if (fragment.getSherlockActivity() == null || fragment.getSherlockActivity().isFinishing())
				return;
			if (result != null && result.booleanValue()) {
				fragment.refreshArticles(false);
				try{
					if(fragment.listView != null && fragment.listView.getEmptyView() != null)
						((TextView) fragment.getListView().getEmptyView()).setText("");
				}catch(Exception e){}
			} else {
				ArticleListFragment.resetLoadingState(fragment);
				if(fragment.listView != null && fragment.listView.getEmptyView() != null){
					((TextView) fragment.getListView().getEmptyView()).setText(fragment.getString(PrimaryResourceIds.loadFailedEmpty));
					fragment.adapter.notifyDataSetChanged();
				}
				if(!fragment.cacheMode)
					Toast.makeText(fragment.getSherlockActivity(), fragment.getString(PrimaryResourceIds.loadFailed), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
