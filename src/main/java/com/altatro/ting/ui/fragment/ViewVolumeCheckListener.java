/*
 * Stores the SettingFragmentView's volume switch state under key_player_volume_open in the given
 * preferences, writing synchronously with commit; no broadcast follows.
 */
package com.altatro.ting.ui.fragment;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class ViewVolumeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SharedPreferences preferences;
    final SettingFragmentView view;

    ViewVolumeCheckListener(SettingFragmentView settingFragmentView, SharedPreferences sharedPreferences) {
        this.view = settingFragmentView;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.preferences.edit().putBoolean("key_player_volume_open", isChecked).commit();
    }
}
