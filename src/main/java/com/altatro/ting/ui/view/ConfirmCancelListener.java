/*
 * Click handler for the Cancel button of a JavaScript confirm dialog. It cancels the held result,
 * so the page's confirm() returns false.
 */
package com.altatro.ting.ui.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class ConfirmCancelListener implements DialogInterface.OnClickListener {
	final CustomWebChromeClient client;
	final JsResult result;

	ConfirmCancelListener(CustomWebChromeClient client, JsResult result) {
		this.client = client;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
