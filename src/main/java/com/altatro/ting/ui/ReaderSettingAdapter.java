/*
 * List adapter for the reader settings screen: each row shows one of the activity's values with a
 * check box, which is checked and locked when its position matches the saved preference for the
 * current mode. Rows are recycled through a view holder kept as the view tag, and each bind
 * attaches a new listener that applies a newly checked value.
 */
package com.altatro.ting.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.altatro.ting.LayoutRes;
import com.altatro.ting.ViewIds;

final class ReaderSettingAdapter extends BaseAdapter {
	final ReaderSettingListActivity activity;

	@Override
	public final int getCount() {
		// A missing values list gives an empty list instead of failing.
		return (this.activity.values == null) ? 0 : this.activity.values.size();
	}

	@Override
	public final Object getItem(final int location) {
		// The position itself stands in as the item; rows read their text from values, not from
		// getItem.
		return location;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup viewGroup) {
		View view = null;
		ReaderSettingViewHolder holder;
		// A new row is inflated and its holder cached in the tag; a recycled row reuses the
		// holder, so the view lookups run once per row view.
		if (convertView == null) {
			view = this.activity.getLayoutInflater().inflate(LayoutRes.reader_setting_item, null, false);
			holder = new ReaderSettingViewHolder(this);
			holder.title = (TextView) view.findViewById(ViewIds.reader_setting_item_title);
			holder.checkBox = (CheckBox) view.findViewById(ViewIds.reader_setting_item_check);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ReaderSettingViewHolder) convertView.getTag();
		}
		holder.title.setText((CharSequence) this.activity.values.get(position));
		boolean preCheck = false;
		// The ordinals follow the order of ReaderSettingMode: word level, study repeat, sleep,
		// theme.
		switch (ReaderSettingListActivity.mode.ordinal()) {
		case 0: {
			final int wordExpLevel = this.activity.prefs.getInt("key_wordExpLevel", 0);
			if (wordExpLevel == position) {
				preCheck = true;
				break;
			}
			preCheck = false;
			break;
		}
		case 1: {
			// Study repeat rows start at level 3, so position 0 means 3 and the default of 3
			// checks the first row.
			final int studyRepeatLevel = this.activity.prefs.getInt("key_studyRepeatLevel", 3);
			final int rowLevel = position + 3;
			if (studyRepeatLevel == rowLevel) {
				preCheck = true;
				break;
			}
			preCheck = false;
			break;
		}
		case 2: {
			final int sleepState = this.activity.prefs.getInt("key_sleepState", 0);
			if (sleepState == position) {
				preCheck = true;
				break;
			}
			preCheck = false;
			break;
		}
		case 3: {
			final int theme = this.activity.prefs.getInt("key_theme", 0);
			if (theme == position) {
				preCheck = true;
				break;
			}
			preCheck = false;
			break;
		}
		}
		// The checked row is disabled so it cannot be unchecked; the other rows stay enabled so
		// they can be picked.
		if (preCheck) {
			holder.checkBox.setChecked(true);
			holder.checkBox.setEnabled(false);
		} else {
			holder.checkBox.setChecked(false);
			holder.checkBox.setEnabled(true);
		}
		// A new listener per bind replaces the one from the row's earlier position.
		holder.checkBox.setOnCheckedChangeListener(new ReaderSettingCheckedListener(this, position));
		return view;
	}

	ReaderSettingAdapter(final ReaderSettingListActivity activity) {
		super();
		this.activity = activity;
	}
}
