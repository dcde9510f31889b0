package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

/**
 * Dialog button listener holding a SettingFragmentView whose onClick takes no action, so the click
 * changes nothing in the settings.
 */
final class ViewDismissClickListener implements DialogInterface.OnClickListener {
    final SettingFragmentView view;

    ViewDismissClickListener(SettingFragmentView settingFragmentView) {
        this.view = settingFragmentView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
