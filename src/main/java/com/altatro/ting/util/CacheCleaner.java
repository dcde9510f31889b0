package com.altatro.ting.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ui.ClearCacheTask;

/**
 * The settings screens' "clear cache": the cache manager's confirmation, then the same clearing
 * as its ClearCacheTask off the UI thread behind a spinner, then a toast.
 */
public class CacheCleaner {
    final Activity activity;
    ProgressDialog progressDialog;

    public CacheCleaner(Activity activity) {
        super();
        this.activity = activity;
    }

    public void clearCache() {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(activity.getString(PrimaryResourceIds.dialog_title));
        dialog.setMessage(activity.getString(PrimaryResourceIds.clean_cache_message));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(PrimaryResourceIds.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                startClearing();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(PrimaryResourceIds.no), (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    void startClearing() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getString(PrimaryResourceIds.clearing_cache));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        AsyncTask task = new AsyncTask() {
            protected Object doInBackground(Object[] params) {
                return ClearCacheTask.clearCacheData(activity);
            }

            protected void onPostExecute(Object result) {
                progressDialog.dismiss();
                Toast.makeText(activity, activity.getString(PrimaryResourceIds.cache_cleared), Toast.LENGTH_SHORT).show();
            }
        };
        if (AppUtils.hasHoneycomb()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
        } else {
            task.execute(new Void[]{null});
        }
    }
}
