/*
 * Runs MediaFiles.restoreFromFiles with the activity's content resolver on a worker thread, then
 * restarts the cache manager activity. onPreExecute shows a progress dialog before the work
 * starts. onPostExecute shows a toast, dismisses the dialog if one exists, and relaunches the
 * activity from its own intent.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.altatro.ting.util.MediaFiles;

final class RepairCacheTask extends AsyncTask {
    final CacheManagerListActivity activity;

    RepairCacheTask(CacheManagerListActivity activity) {
        super();
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params) {
        return this.repairDatabase();
    }

    protected final void onPostExecute(Object result) {
        this.showRepairResult(((Void) result));
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.showProgress("\u4fee\u590d\u4e2d");
    }

    private Void repairDatabase() {
        try {
            // Any exception from the restore is printed and swallowed, so the toast and restart
            // below still happen.
            MediaFiles.restoreFromFiles(this.activity.getContentResolver());
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void showRepairResult(Void result) {
        super.onPostExecute(result);
        Toast.makeText(this.activity.getApplicationContext(), "\u6062\u590d\u5b8c\u6210 \u5373\u5c06\u91cd\u542f", Toast.LENGTH_SHORT).show();
        if(this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }

        // Restart the activity without transition animations
        Intent intent = this.activity.getIntent();
        // Together with the NO_ANIMATION flag on the intent, these two calls to
        // overridePendingTransition(0, 0), one on each side of finish, suppress both the closing
        // and the opening transition.
        this.activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.activity.finish();
        this.activity.overridePendingTransition(0, 0);
        // The intent is the one that started this activity, so the new instance receives the same
        // extras.
        this.activity.startActivity(intent);
    }
}
