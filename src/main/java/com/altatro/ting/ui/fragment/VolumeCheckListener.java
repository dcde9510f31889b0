/*
 * Stores the SettingFragment's volume switch state under key_player_volume_open in the given
 * preferences, writing synchronously with commit; nothing else is notified.
 */
package com.altatro.ting.ui.fragment;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class VolumeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingFragment fragment;
    final SharedPreferences preferences;

    VolumeCheckListener(SettingFragment settingFragment, SharedPreferences sharedPreferences) {
        this.fragment = settingFragment;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.preferences.edit().putBoolean("key_player_volume_open", isChecked).commit();
    }
}
