/*
 * Cancelling the dialog has the same effect as ResetSyncClickListener's click: the native sync
 * record is reset through JniApi, then the SettingFragment's notice dialog is shown.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.dict.util.JniApi;

final class ResetSyncCancelListener implements DialogInterface.OnCancelListener {
    final SettingFragment fragment;

    ResetSyncCancelListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        JniApi.resetDatabaesSyncRecord(JniApi.ptr_Customize());
        this.fragment.showNoticeDialog();
    }
}
