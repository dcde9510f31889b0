/*
 * Stores the SettingFragmentView's auto-next switch state under key_article_auto_next in the
 * preferences it was given, writing synchronously with commit; no broadcast follows.
 */
package com.altatro.ting.ui.fragment;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class ViewAutoNextCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SharedPreferences preferences;
    final SettingFragmentView view;

    ViewAutoNextCheckListener(SettingFragmentView settingFragmentView, SharedPreferences sharedPreferences) {
        this.view = settingFragmentView;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.preferences.edit().putBoolean("key_article_auto_next", isChecked).commit();
    }
}
