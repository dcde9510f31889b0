/*
 * Dialog button listener holding a SettingFragment but doing nothing in onClick, so the click
 * makes no settings change.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    DismissClickListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
