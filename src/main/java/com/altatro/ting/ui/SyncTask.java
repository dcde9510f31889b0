/*
 * Refreshes the category list on demand for the tab manager activity. The constructor shows the
 * refresh progress, and the worker fetches categories unless fetchingCategories is already set.
 * onPostExecute clears that flag, hides the progress, sends message 2 to refreshHandler and shows
 * a success or failure toast.
 */
package com.altatro.ting.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.FrdicApi;

final class SyncTask extends AsyncTask {
    final TabManagerActivity activity;

    SyncTask(TabManagerActivity activity) {
        super();
        this.activity = activity;
        // Progress appears as soon as the task is created, before execute is called.
        activity.showRefreshProgress();
    }

    protected final Object doInBackground(Object[] params) {
        return this.syncInBackground();
    }

    protected final void onPostExecute(Object result) {
        this.showSyncResult(((Boolean) result));
    }

    private Boolean syncInBackground() {
        Boolean result;
        // If fetchingCategories is already set, the fetch is skipped and null is returned, which is
        // reported as failure.
        if(this.activity.fetchingCategories) {
            result = null;
        }
        else {
            // The flag is set before the fetch, so another SyncTask started during the call skips
            // its own fetch.
            this.activity.fetchingCategories = true;
            result = FrdicApi.getInstance().fetchCategoryList(this.activity.getString(
                        PrimaryResourceIds.loading_message));
        }

        return result;
    }

    private void showSyncResult(Boolean result) {
        this.activity.fetchingCategories = false;
        this.activity.hideRefreshProgress();
        this.activity.refreshHandler.sendEmptyMessage(2);
        // A null result from a skipped fetch and a false result both show the failure toast.
        if((result == null) || !result.booleanValue()) {
            Toast toast = Toast.makeText(this.activity.context, this.activity.getString(
                        PrimaryResourceIds.sync_failure), Toast.LENGTH_SHORT);
            toast.show();
        }
        else {
            Toast toast = Toast.makeText(this.activity.context, this.activity.getString(
                        PrimaryResourceIds.sync_success), Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
