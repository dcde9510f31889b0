/*
 * Confirming resets the native sync record through JniApi, then shows the fragment's choice
 * dialog; cancelling, in UserProfileSyncCancelListener, does exactly the same.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.dict.util.JniApi;

final class UserProfileSyncResetClick implements DialogInterface.OnClickListener {
    final UserProfileFragment fragment;

    UserProfileSyncResetClick(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        JniApi.resetDatabaesSyncRecord(JniApi.ptr_Customize());
        this.fragment.showChoiceDialog();
    }
}
