/*
 * Click handler for a UserProfileFragment dialog button with an empty body, so pressing it only
 * lets the dialog close.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

final class UserProfileDismissClick implements DialogInterface.OnClickListener {
    final UserProfileFragment fragment;

    UserProfileDismissClick(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
