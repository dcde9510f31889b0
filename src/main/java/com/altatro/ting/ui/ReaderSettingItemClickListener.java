package com.altatro.ting.ui;

import android.view.View;
import android.widget.AdapterView;

final class ReaderSettingItemClickListener implements AdapterView.OnItemClickListener {
	final ReaderSettingListActivity activity;

	@Override
	public final void onItemClick(final AdapterView<?> adapterView, final View view, final int location, final long id) {
		// values holds Strings, and location indexes it directly.
		this.activity.selectedValue = (String) this.activity.values.get(location);
		// Picking the value that is already saved does nothing. applySelection runs only on a change.
		if (!this.activity.selectedValue.equals(this.activity.savedValue)) {
			ReaderSettingListActivity.applySelection(this.activity);
		}
	}

	ReaderSettingItemClickListener(final ReaderSettingListActivity activity) {
		super();
		this.activity = activity;
	}
}
