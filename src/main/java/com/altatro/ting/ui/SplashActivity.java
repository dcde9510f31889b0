/*
 * Launcher screen that schedules one delayed jump to the tabs on its main-thread Handler.
 */
package com.altatro.ting.ui;

import android.os.Bundle;
import android.os.Handler;

import com.altatro.ting.R;

/**
 * The launcher. It shows briefly, then SplashToTabsRunnable opens TabManagerActivity.
 */
public class SplashActivity extends BaseActivity {
	private Handler handler = new Handler();
	private Runnable toTabs = new SplashToTabsRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		handler.postDelayed(toTabs, 1500);
	}

	@Override
	protected void onDestroy() {
		// Removing the callback stops a splash that closes before 1500 ms from still opening
		// TabManagerActivity.
		handler.removeCallbacks(toTabs);
		super.onDestroy();
	}
}
