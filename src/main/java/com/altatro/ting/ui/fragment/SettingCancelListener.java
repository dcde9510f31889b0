/*
 * Cancel listener for a SettingFragmentView dialog whose onCancel has an empty body, so cancelling
 * changes no state.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

final class SettingCancelListener implements DialogInterface.OnCancelListener {
    final SettingFragmentView settingView;

    SettingCancelListener(SettingFragmentView settingFragmentView) {
        this.settingView = settingFragmentView;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
