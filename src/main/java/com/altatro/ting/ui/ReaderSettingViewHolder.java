/*
 * Caches a settings row's title and check box so recycled rows skip the view lookups.
 */
package com.altatro.ting.ui;

import android.widget.CheckBox;
import android.widget.TextView;

final class ReaderSettingViewHolder {
	CheckBox checkBox;
	final ReaderSettingAdapter adapter;
	TextView title;

	ReaderSettingViewHolder(final ReaderSettingAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
