/*
 * Receiver that refreshes the SettingFragment's list and then starts a LoginSyncTask for the
 * fragment with a single empty string argument.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.altatro.ting.util.AppUtils;

final class SubscribeRefreshReceiver extends BroadcastReceiver {
    final SettingFragment fragment;

    SubscribeRefreshReceiver(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.fragment.adapter.notifyDataSetChanged();
        LoginSyncTask syncTask = new LoginSyncTask(this.fragment, (byte) 0);
        // From Honeycomb on, execute runs tasks one at a time, so the thread pool executor lets
        // this sync run alongside other AsyncTasks.
        if (AppUtils.hasHoneycomb()) {
            syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        } else {
            syncTask.execute(new String[]{""});
        }
    }
}
