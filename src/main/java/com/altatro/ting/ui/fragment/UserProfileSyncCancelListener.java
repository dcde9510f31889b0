/*
 * Cancelling this dialog has the same effect as UserProfileSyncResetClick: the native sync record
 * is reset through JniApi, then the fragment shows its choice dialog.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.dict.util.JniApi;

final class UserProfileSyncCancelListener implements DialogInterface.OnCancelListener {
    final UserProfileFragment fragment;

    UserProfileSyncCancelListener(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        JniApi.resetDatabaesSyncRecord(JniApi.ptr_Customize());
        this.fragment.showChoiceDialog();
    }
}
