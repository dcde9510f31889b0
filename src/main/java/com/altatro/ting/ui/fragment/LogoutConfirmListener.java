/*
 * Confirm handler for logout. It shows the fragment's progress dialog, then starts a LogoutTask on
 * a background thread with a one-element String array.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.altatro.ting.R;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    LogoutConfirmListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // LogoutTask dismisses fragment.progressDialog when it finishes, so progress is shown
        // before the task starts.
        this.fragment.showProgress(this.fragment.getString(R.string.please_wait));
        LogoutTask logoutTask = new LogoutTask(this.fragment, (byte) 0);
        // API 11 and later run it on the thread pool; older versions use execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        } else {
            logoutTask.execute(new String[]{""});
        }
    }
}
