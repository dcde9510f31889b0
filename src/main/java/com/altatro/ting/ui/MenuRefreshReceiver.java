/*
 * Broadcast receiver that rebuilds the tab manager's options menu and starts an UpdateTask
 * whenever it receives a broadcast.
 */
package com.altatro.ting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.altatro.ting.util.AppUtils;

final class MenuRefreshReceiver extends BroadcastReceiver {
    final TabManagerActivity activity;

    MenuRefreshReceiver(TabManagerActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        this.activity.invalidateOptionsMenu();
        // Creating the UpdateTask shows the refresh progress at once, since its constructor calls
        // showRefreshProgress.
        UpdateTask task = new UpdateTask(this.activity);
        // Uses the thread pool executor when hasHoneycomb is true, else plain execute.
        if(AppUtils.hasHoneycomb()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
        }
        else {
            task.execute(new Void[]{null});
        }
    }
}
