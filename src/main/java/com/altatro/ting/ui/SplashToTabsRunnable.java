/*
 * Moves from the splash screen to the tab manager: starts TabManagerActivity, then finishes the
 * splash so Back does not return to it.
 */
package com.altatro.ting.ui;

import android.content.Intent;

final class SplashToTabsRunnable implements Runnable {
	final SplashActivity activity;

	@Override
	public final void run() {
		final Intent intent = new Intent(this.activity, TabManagerActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}

	SplashToTabsRunnable(final SplashActivity activity) {
		super();
		this.activity = activity;
	}
}
