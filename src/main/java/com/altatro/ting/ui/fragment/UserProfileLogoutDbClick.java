/*
 * On confirm, resets the native database for logout through JniApi, then asks the fragment to show
 * its choice dialog; the reset happens before the next dialog appears.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.dict.util.JniApi;

final class UserProfileLogoutDbClick implements DialogInterface.OnClickListener {
    final UserProfileFragment fragment;

    UserProfileLogoutDbClick(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        JniApi.resetDatabaseForLogout(JniApi.ptr_Customize());
        this.fragment.showChoiceDialog();
    }
}
