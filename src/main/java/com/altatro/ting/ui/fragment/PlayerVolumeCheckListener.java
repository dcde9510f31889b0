/*
 * Checkbox listener that writes each new checked state into the fragment's shared preferences
 * under key_player_volume_open, committing synchronously on every toggle.
 */
package com.altatro.ting.ui.fragment;

import android.widget.CompoundButton;

final class PlayerVolumeCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ReaderSettingFragment fragment;

	PlayerVolumeCheckListener(ReaderSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
		fragment.preferences.edit().putBoolean("key_player_volume_open", isChecked).commit();
	}
}
