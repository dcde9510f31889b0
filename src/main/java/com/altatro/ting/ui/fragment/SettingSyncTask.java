/*
 * Raw AsyncTask for a SettingFragmentView. The worker fetches FrdicApi's dictionary status. On the
 * UI thread, handleResult dismisses the view's progress dialog, clears its syncTask field and
 * calls refreshStatus. The progress dialog must exist before the task runs, because it is
 * dismissed without a check.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.altatro.ting.data.FrdicApi;

/**
 * Fetches a status code off the main thread, shows it as a toast when nonzero, then reloads the
 * settings views.
 */
final class SettingSyncTask
extends AsyncTask {
    final SettingFragmentView settingView;

    private SettingSyncTask(SettingFragmentView settingFragmentView) {
        this.settingView = settingFragmentView;
    }

    SettingSyncTask(SettingFragmentView settingFragmentView, byte unused) {
        this(settingFragmentView);
    }

    private static Integer fetchStatusCode() {
        FrdicApi.getInstance();
        return FrdicApi.getDictionaryStatus();
    }

    private void handleResult(Integer result) {
        this.settingView.progressDialog.dismiss();
        // A nonzero result is used as a string resource id; 0 shows no toast.
        if (result != 0) {
            Toast.makeText(this.settingView.getSherlockActivity(), this.settingView.getString(result.intValue()), Toast.LENGTH_LONG).show();
        }
        // Clearing syncTask before refreshStatus means refreshStatus sees no task in flight.
        this.settingView.syncTask = null;
        this.settingView.refreshStatus();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return SettingSyncTask.fetchStatusCode();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The cast relies on doInBackground returning the Integer from getDictionaryStatus.
        this.handleResult((Integer) result);
    }
}
