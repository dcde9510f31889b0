/*
 * Starts the logout status check from the settings screen. It shows a wait message, then runs a
 * SettingLogoutTask, which dismisses the view's progressDialog when it finishes.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.altatro.ting.PrimaryResourceIds;

final class SettingLogoutClick implements DialogInterface.OnClickListener {
    final SettingFragmentView settingView;

    SettingLogoutClick(SettingFragmentView settingFragmentView) {
        this.settingView = settingFragmentView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.settingView.showProgress(this.settingView.getString(PrimaryResourceIds.waitMessage));
        SettingLogoutTask settingLogoutTask = new SettingLogoutTask(this.settingView, (byte) 0);
        // From Honeycomb on, plain execute() runs tasks one at a time on a shared serial executor,
        // so the thread pool is used to avoid queueing behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settingLogoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
            return;
        }
        settingLogoutTask.execute(new String[]{""});
    }
}
