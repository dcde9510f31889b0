/*
 * Click handler for the Cancel button of a JavaScript prompt dialog. It cancels the held result,
 * so the page's prompt() call returns null.
 */
package com.altatro.ting.ui.view;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class PromptCancelListener implements DialogInterface.OnClickListener {
	final CustomWebChromeClient client;
	final JsPromptResult result;

	PromptCancelListener(CustomWebChromeClient client, JsPromptResult result) {
		this.client = client;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
