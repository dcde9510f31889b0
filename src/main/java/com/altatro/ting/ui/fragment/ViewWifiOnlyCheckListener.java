/*
 * Stores the SettingFragmentView's Wi-Fi-only switch state under Key_Subscribe_Wifi_Only in the
 * given preferences, writing synchronously with commit; no broadcast follows.
 */
package com.altatro.ting.ui.fragment;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class ViewWifiOnlyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SharedPreferences preferences;
    final SettingFragmentView view;

    ViewWifiOnlyCheckListener(SettingFragmentView settingFragmentView, SharedPreferences sharedPreferences) {
        this.view = settingFragmentView;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.preferences.edit().putBoolean("Key_Subscribe_Wifi_Only", isChecked).commit();
    }
}
