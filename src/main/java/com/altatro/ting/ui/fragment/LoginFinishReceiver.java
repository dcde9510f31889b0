/*
 * Broadcast receiver that hides the keyboard and finishes the hosting activity when the login
 * fragment is in mode 0; in any other mode the broadcast is ignored.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LoginFinishReceiver extends BroadcastReceiver {
	final LoginFragment fragment;

	LoginFinishReceiver(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (fragment.mode == 0) {
			fragment.hideKeyboard();
			fragment.activity.finish();
		}
	}
}
