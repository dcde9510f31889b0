/*
 * Broadcast receiver for the SettingFragmentView that ignores the intent's contents and reacts to
 * every delivery in the same way.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.altatro.ting.util.AppUtils;

final class SubscribeSyncReceiver extends BroadcastReceiver {
    final SettingFragmentView view;

    SubscribeSyncReceiver(SettingFragmentView settingFragmentView) {
        this.view = settingFragmentView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Refreshes the status display first, then starts a SettingLoginSyncTask.
        this.view.refreshStatus();
        SettingLoginSyncTask syncTask = new SettingLoginSyncTask(this.view, (byte) 0);
        // On Honeycomb and later, the task goes to the thread pool executor so it does not queue
        // behind other AsyncTasks on the serial default; older versions call execute.
        if (AppUtils.hasHoneycomb()) {
            syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        } else {
            syncTask.execute(new String[]{""});
        }
    }
}
