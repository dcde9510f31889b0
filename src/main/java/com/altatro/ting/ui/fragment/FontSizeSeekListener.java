/*
 * Seek bar listener that saves the font size index only when the user releases the bar, so
 * dragging writes nothing; the progress and start-touch callbacks do nothing.
 */
package com.altatro.ting.ui.fragment;

import android.preference.PreferenceManager;
import android.widget.SeekBar;

final class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ReaderSettingFragment fragment;

	FontSizeSeekListener(ReaderSettingFragment settingFragment) {
		fragment = settingFragment;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
		// The raw progress is stored as the index, in the activity's default shared preferences
		// fetched here rather than through the fragment's preferences field.
		PreferenceManager.getDefaultSharedPreferences(fragment.getSherlockActivity()).edit().putInt("key_player_font_size_index", seekbar.getProgress())
				.commit();
	}
}
