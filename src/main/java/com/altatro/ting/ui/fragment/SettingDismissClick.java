/*
 * Click handler for a SettingFragmentView dialog button with an empty body, so pressing it only
 * lets the dialog close.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

final class SettingDismissClick implements DialogInterface.OnClickListener {
    final SettingFragmentView settingView;

    SettingDismissClick(SettingFragmentView settingFragmentView) {
        this.settingView = settingFragmentView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
