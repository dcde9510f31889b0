package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.dict.util.JniApi;

/**
 * On a dialog click, resets the native customize database for logout through JniApi, then asks the
 * SettingFragmentView to show its confirm dialog.
 */
final class ViewLogoutClickListener implements DialogInterface.OnClickListener {
    final SettingFragmentView view;

    ViewLogoutClickListener(SettingFragmentView settingFragmentView) {
        this.view = settingFragmentView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        JniApi.resetDatabaseForLogout(JniApi.ptr_Customize());
        this.view.showConfirmDialog();
    }
}
