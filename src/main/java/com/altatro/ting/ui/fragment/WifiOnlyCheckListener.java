/*
 * Stores the SettingFragment's Wi-Fi-only switch state under Key_Subscribe_Wifi_Only in the given
 * preferences, writing synchronously with commit; nothing else is notified.
 */
package com.altatro.ting.ui.fragment;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class WifiOnlyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingFragment fragment;
    final SharedPreferences preferences;

    WifiOnlyCheckListener(SettingFragment settingFragment, SharedPreferences sharedPreferences) {
        this.fragment = settingFragment;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.preferences.edit().putBoolean("Key_Subscribe_Wifi_Only", isChecked).commit();
    }
}
