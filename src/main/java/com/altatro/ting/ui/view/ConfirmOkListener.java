/*
 * Click handler for the OK button of a JavaScript confirm dialog. It confirms the held result, so
 * the page's confirm() call returns true.
 */
package com.altatro.ting.ui.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class ConfirmOkListener implements DialogInterface.OnClickListener {
	final CustomWebChromeClient client;
	final JsResult result;

	ConfirmOkListener(CustomWebChromeClient client, JsResult result) {
		this.client = client;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
