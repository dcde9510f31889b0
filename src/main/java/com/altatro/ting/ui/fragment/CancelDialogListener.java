package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

/**
 * Cancel listener tied to a SettingFragment whose onCancel does nothing, so cancelling that dialog
 * starts no further work here.
 */
final class CancelDialogListener implements DialogInterface.OnCancelListener {
    final SettingFragment fragment;

    CancelDialogListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
