/*
 * Dialog click handler that shows a clearing-cache progress dialog on the cache manager screen and
 * starts a ClearCacheTask with one empty string parameter.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.util.AppUtils;

final class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final CacheManagerListActivity activity;

    ClearCacheConfirmListener(CacheManagerListActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.showProgress(this.activity.getString(PrimaryResourceIds.clearing_cache));
        ClearCacheTask task = new ClearCacheTask(this.activity, (byte) 0);
        String[] params = new String[1];
        params[0] = "";
        // When hasHoneycomb is true, the task runs on THREAD_POOL_EXECUTOR and need not wait
        // behind other AsyncTasks on the default serial executor; otherwise plain execute is used.
        if(AppUtils.hasHoneycomb()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
        else {
            task.execute(params);
        }
    }
}
