/*
 * Closes the host activity when the dialog button is pressed, ending the profile screen along with
 * the dialog.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

final class UserProfileFinishClick implements DialogInterface.OnClickListener {
    final UserProfileFragment fragment;

    UserProfileFinishClick(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.getSherlockActivity().finish();
    }
}
