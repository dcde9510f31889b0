/*
 * Persists the SettingFragment's landscape orientation toggle and then notifies local receivers
 * through the article download finish action.
 */
package com.altatro.ting.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CompoundButton;

final class OrientationCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingFragment fragment;
    /**
     * Preferences supplied by the creator; this same instance is edited on every toggle.
     */
    final SharedPreferences preferences;

    OrientationCheckListener(SettingFragment settingFragment, SharedPreferences sharedPreferences) {
        this.fragment = settingFragment;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // commit returns after the write, so the new value is already stored when the broadcast
        // below is sent.
        this.preferences.edit().putBoolean("KEY_SUPPORT_ORIENTATION_LANDSCAPE", isChecked).commit();
        // Sent locally, where every receiver of this action is registered.
        LocalBroadcastManager.getInstance(this.fragment.getActivity()).sendBroadcast(new Intent("com.altatro.article_download_finish"));
    }
}
