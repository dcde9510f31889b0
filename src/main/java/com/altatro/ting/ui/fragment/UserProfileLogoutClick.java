package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.altatro.ting.PrimaryResourceIds;

/**
 * Dialog click handler that shows a wait message, then runs UserProfileLogoutTask off the main
 * thread.
 */
final class UserProfileLogoutClick implements DialogInterface.OnClickListener {
    final UserProfileFragment profileView;

    UserProfileLogoutClick(UserProfileFragment userProfileFragment) {
        this.profileView = userProfileFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.profileView.showProgress(this.profileView.getString(PrimaryResourceIds.waitMessage));
        UserProfileLogoutTask userProfileLogoutTask = new UserProfileLogoutTask(this.profileView, (byte) 0);
        // From API 11 plain execute() queues tasks on one shared serial thread; the pool keeps
        // this task from waiting behind others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            userProfileLogoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
            return;
        }
        userProfileLogoutTask.execute(new String[]{""});
    }
}
