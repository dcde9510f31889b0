/*
 * On a dialog click, resets the native database sync record through JniApi, then shows the
 * SettingFragmentView's confirm dialog; the reset always comes first.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.dict.util.JniApi;

final class ViewResetSyncClickListener implements DialogInterface.OnClickListener {
    final SettingFragmentView view;

    ViewResetSyncClickListener(SettingFragmentView settingFragmentView) {
        this.view = settingFragmentView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        JniApi.resetDatabaesSyncRecord(JniApi.ptr_Customize());
        this.view.showConfirmDialog();
    }
}
