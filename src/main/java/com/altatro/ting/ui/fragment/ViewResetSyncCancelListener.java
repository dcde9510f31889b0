/*
 * Cancelling the dialog does the same as ViewResetSyncClickListener's click: the native sync
 * record is reset through JniApi, then the SettingFragmentView's confirm dialog is shown.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.dict.util.JniApi;

final class ViewResetSyncCancelListener implements DialogInterface.OnCancelListener {
    final SettingFragmentView view;

    ViewResetSyncCancelListener(SettingFragmentView settingFragmentView) {
        this.view = settingFragmentView;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        JniApi.resetDatabaesSyncRecord(JniApi.ptr_Customize());
        this.view.showConfirmDialog();
    }
}
