/*
 * Key listener for the JavaScript alert dialog: it returns true for every key, so it consumes
 * every key event the dialog dispatches, Back included.
 */
package com.altatro.ting.ui.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

//屏蔽keycode等于84之类的按键
final class AlertKeyListener implements DialogInterface.OnKeyListener {
	final CustomWebChromeClient client;

	AlertKeyListener(CustomWebChromeClient client) {
		this.client = client;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		new StringBuilder("keyCode==").append(keyCode).append("event=")
				.append(event);
		return true;
	}
}
