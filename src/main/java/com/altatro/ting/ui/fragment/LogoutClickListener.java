/*
 * On a dialog click, resets the native customize database for logout through JniApi, then asks the
 * SettingFragment to show its notice dialog.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.dict.util.JniApi;

final class LogoutClickListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    LogoutClickListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        JniApi.resetDatabaseForLogout(JniApi.ptr_Customize());
        this.fragment.showNoticeDialog();
    }
}
