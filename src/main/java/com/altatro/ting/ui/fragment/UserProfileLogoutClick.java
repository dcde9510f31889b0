/*
 * Starts the logout status check from the profile screen. It shows a wait message, then runs a
 * UserProfileLogoutTask, which dismisses the fragment's progressDialog when it finishes.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.altatro.ting.PrimaryResourceIds;

final class UserProfileLogoutClick implements DialogInterface.OnClickListener {
    final UserProfileFragment fragment;

    UserProfileLogoutClick(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.showProgress(this.fragment.getString(PrimaryResourceIds.waitMessage));
        UserProfileLogoutTask userProfileLogoutTask = new UserProfileLogoutTask(this.fragment, (byte) 0);
        // From Honeycomb on, plain execute() runs tasks one at a time on a shared serial executor,
        // so the thread pool is used to avoid queueing behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            userProfileLogoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
            return;
        }
        userProfileLogoutTask.execute(new String[]{""});
    }
}
