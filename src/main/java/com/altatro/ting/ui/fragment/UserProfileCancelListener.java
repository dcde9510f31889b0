/*
 * Cancel listener for a UserProfileFragment dialog whose onCancel has an empty body, so cancelling
 * changes no state.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

final class UserProfileCancelListener implements DialogInterface.OnCancelListener {
    final UserProfileFragment fragment;

    UserProfileCancelListener(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
