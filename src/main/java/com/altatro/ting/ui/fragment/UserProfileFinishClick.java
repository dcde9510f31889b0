package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

/**
 * Closes the hosting activity, not only the dialog.
 */
final class UserProfileFinishClick implements DialogInterface.OnClickListener {
    final UserProfileFragment profileView;

    UserProfileFinishClick(UserProfileFragment userProfileFragment) {
        this.profileView = userProfileFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.profileView.getSherlockActivity().finish();
    }
}
