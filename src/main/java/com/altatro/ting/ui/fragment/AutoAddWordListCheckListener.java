/*
 * Checkbox listener that writes each new checked state into the fragment's shared preferences
 * under key_autoAddWordList, committing synchronously on every toggle.
 */
package com.altatro.ting.ui.fragment;

import android.widget.CompoundButton;

final class AutoAddWordListCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ReaderSettingFragment fragment;

	AutoAddWordListCheckListener(ReaderSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
		fragment.preferences.edit().putBoolean("key_autoAddWordList", isChecked).commit();
	}
}
