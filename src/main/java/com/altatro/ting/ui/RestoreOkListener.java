/*
 * Click handler that starts a fresh RepairCacheTask bound to the CacheManagerListActivity it was
 * built with. Every press begins a new run with a single null argument.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.altatro.ting.util.AppUtils;

/**
 * Starts RepairCacheTask, which shows its own progress and restarts the screen when done.
 */
final class RestoreOkListener implements DialogInterface.OnClickListener {
    final CacheManagerListActivity activity;

    RestoreOkListener(CacheManagerListActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        RepairCacheTask task = new RepairCacheTask(this.activity);
        // When hasHoneycomb is true the task goes to the shared thread pool; otherwise plain
        // execute is used.
        if(AppUtils.hasHoneycomb()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
        }
        else {
            task.execute(new Void[]{null});
        }
    }
}
