/*
 * Raw AsyncTask that fetches one page of the fragment's channel on a worker thread. Back on the UI
 * thread it either refreshes the article list or shows a failure toast, and in both cases it
 * dismisses the fragment's progress dialog.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.FrdicApi;

/**
 * Fetches one page of the channel's media list and refreshes the fragment's articles on success.
 */
final class ArticleLoadMoreTask extends AsyncTask {
	final ArticleListFragment fragment;
	
	private ArticleLoadMoreTask(ArticleListFragment f) {
		fragment = f;
	}
	
	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	ArticleLoadMoreTask(ArticleListFragment articlelistfragment, byte b) {
		this(articlelistfragment);
	}
	
    /**
     * first param is page index.
     */
    protected final Object doInBackground(Object[] params) {
		// The cast requires the task to be executed with an Integer array. Its first element is
		// the page index.
		int page = ((Integer[])params)[0];
		// The Boolean returned by fetchMediaList becomes the result handed to onPostExecute.
		return FrdicApi.getInstance().fetchMediaList(fragment.channelId, page);
	}

    protected final void onPostExecute(Object result)
	{
		Boolean success;
		success = (Boolean)result;
		// A null or false result shows a failure toast, unless the screen is gone. The progress
		// dialog is dismissed either way.
		if(success != null && success.booleanValue()){
            fragment.refreshArticles(false);
		}else if(fragment.getSherlockActivity() != null){
			Toast.makeText(fragment.getSherlockActivity(), fragment.getString(PrimaryResourceIds.loadFailed), Toast.LENGTH_SHORT).show();
		}
		// Dismissal goes through a static helper on ArticleListFragment that takes the fragment as
		// its argument.
		ArticleListFragment.dismissProgressDialog(fragment);
        
	}
	
	/**
	 * Makes the same fetch as doInBackground, but with typed Integer parameters.
	 */
	private Boolean updateArticle(Integer... params) {

		int page = params[0];
		return FrdicApi.getInstance().fetchMediaList(fragment.channelId, page);
	}

	/**
	 * Uses the same branching as onPostExecute, on an already typed Boolean.
	 */
	private void handleResult(Boolean success) {
		if(success != null && success.booleanValue()){
            fragment.refreshArticles(false);
		}else if(fragment.getSherlockActivity() != null){
			Toast.makeText(fragment.getSherlockActivity(), fragment.getString(PrimaryResourceIds.loadFailed), Toast.LENGTH_SHORT).show();
		}
		ArticleListFragment.dismissProgressDialog(fragment);
	}

}
