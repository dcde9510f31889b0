/*
 * Dialog button listener tied to a SettingFragment; its onClick takes no action, so any dismissal
 * is left to the dialog itself.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    CancelClickListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
