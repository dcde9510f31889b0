/*
 * On a dialog click, resets the native database sync record through JniApi, then shows the
 * SettingFragment's notice dialog; the reset always runs first.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.dict.util.JniApi;

final class ResetSyncClickListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    ResetSyncClickListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        JniApi.resetDatabaesSyncRecord(JniApi.ptr_Customize());
        this.fragment.showNoticeDialog();
    }
}
