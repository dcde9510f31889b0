/*
 * Seek bar listener that applies and saves screen brightness when the user releases the bar, with
 * a floor of 10. It reports user activity to the power manager, sets the brightness on the
 * activity, copies the value into EudicApplication.subscribeState and commits it under
 * key_player_screen_light.
 */
package com.altatro.ting.ui.fragment;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.altatro.ting.EudicApplication;
import com.altatro.ting.util.AppUtils;

final class ScreenLightSeekListener implements SeekBar.OnSeekBarChangeListener {
	ScreenLightSeekListener(ReaderSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
		EudicApplication.markReady();
		int brightness = seekbar.getProgress();
		PowerManager powerManager = (PowerManager) fragment.getSherlockActivity().getSystemService(Context.POWER_SERVICE);
		// Reported as user activity at the current uptime, which restarts the screen-off timer.
		powerManager.userActivity(SystemClock.uptimeMillis(), false);
		// True only above 10: progress 4 is raised to 10, while 11 is applied as is. Exactly 10
		// takes the else branch with the same result.
		if (brightness - 10 > 0) {
			AppUtils.setScreenBrightness(fragment.getSherlockActivity(), brightness);
		} else {
			AppUtils.setScreenBrightness(fragment.getSherlockActivity(), 10);
			brightness = 10;
		}
		EudicApplication.subscribeState = brightness;
		PreferenceManager.getDefaultSharedPreferences(fragment.getSherlockActivity()).edit().putInt("key_player_screen_light", brightness).commit();
	}

	final ReaderSettingFragment fragment;
}
