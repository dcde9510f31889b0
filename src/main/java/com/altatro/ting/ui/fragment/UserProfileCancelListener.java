package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

/**
 * Empty cancel handler; backing out of the dialog starts no task.
 */
final class UserProfileCancelListener implements DialogInterface.OnCancelListener {
    final UserProfileFragment profileView;

    UserProfileCancelListener(UserProfileFragment userProfileFragment) {
        this.profileView = userProfileFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
