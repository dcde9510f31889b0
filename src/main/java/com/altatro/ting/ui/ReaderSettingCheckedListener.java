/*
 * Applies a row's value when its check box becomes checked and the value differs from the saved
 * one, by storing it as selectedValue and calling applySelection.
 */
package com.altatro.ting.ui;

import android.widget.CompoundButton;

final class ReaderSettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ReaderSettingAdapter adapter;
	final int position;

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Unchecking, and checking the already saved value, are both ignored.
		if (isChecked && !this.adapter.activity.savedValue.equals(this.adapter.activity.values.get(this.position))) {
			this.adapter.activity.selectedValue = (String) this.adapter.activity.values.get(this.position);
			ReaderSettingListActivity.applySelection(this.adapter.activity);
		}
	}

	ReaderSettingCheckedListener(final ReaderSettingAdapter adapter, final int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}
}
