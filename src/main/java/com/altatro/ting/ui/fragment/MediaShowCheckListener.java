/*
 * Checkbox listener that writes each new checked state into the fragment's shared preferences
 * under key_media_show, committing synchronously on every toggle.
 */
package com.altatro.ting.ui.fragment;

import android.widget.CompoundButton;

final class MediaShowCheckListener implements CompoundButton.OnCheckedChangeListener {
	MediaShowCheckListener(ReaderSettingFragment settingfragment) {
		this.fragment = settingfragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
		fragment.preferences.edit().putBoolean("key_media_show", isChecked).commit();
	}

	final ReaderSettingFragment fragment;

}
