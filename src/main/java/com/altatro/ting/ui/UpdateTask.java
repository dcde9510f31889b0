/*
 * Refreshes channels and the media homepage for the tab manager activity, skipping the work when a
 * sync is already running. The constructor shows the refresh progress, and the worker sets
 * syncing, syncs channels and fetches the homepage. onPostExecute clears syncing for runs that did
 * work, hides the progress, sends message 2 to refreshHandler and shows a success or failure
 * toast.
 */
package com.altatro.ting.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.FrdicApi;

final class UpdateTask extends AsyncTask {
    final TabManagerActivity activity;

    UpdateTask(TabManagerActivity activity) {
        super();
        this.activity = activity;
        this.activity.showRefreshProgress();
    }

    protected final Object doInBackground(Object[] params) {
        return this.updateInBackground();
    }

    protected final void onPostExecute(Object result) {
        this.showUpdateResult(((Boolean) result));
    }

    private Boolean updateInBackground() {
        Boolean result;
        // InitDataTask also sets syncing during its homepage fetch; while it is true, this run
        // returns null and makes no network calls.
        if(this.activity.syncing) {
            result = null;
        }
        else {
            this.activity.syncing = true;
            try {
                // A failed channel sync is printed, the homepage fetch still runs, and its result
                // alone decides success.
                FrdicApi.getInstance().syncChannels();
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            result = FrdicApi.getInstance().fetchMediaHomepage();
        }

        return result;
    }

    private void showUpdateResult(Boolean result) {
        // A skipped run (null) leaves the flag to the sync that set it, which still runs.
        if (result != null) {
            this.activity.syncing = false;
        }
        this.activity.hideRefreshProgress();
        this.activity.refreshHandler.sendEmptyMessage(2);
        // A null result from a skipped run shows the failure toast, the same as false.
        if((result == null) || !result.booleanValue()) {
            Toast toast = Toast.makeText(this.activity.context, this.activity.getString(
                        PrimaryResourceIds.update_failure), Toast.LENGTH_SHORT);
            toast.show();
        }
        else {
            Toast toast = Toast.makeText(this.activity.context, this.activity.getString(
                        PrimaryResourceIds.update_success), Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
