/*
 * Click handler for the OK button of a JavaScript prompt dialog. It settles the result with the
 * text currently in the dialog's input field, and the page's prompt() then returns that text.
 */
package com.altatro.ting.ui.view;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class PromptOkListener implements DialogInterface.OnClickListener {
	final EditText input;
	final CustomWebChromeClient client;
	final JsPromptResult result;

	PromptOkListener(CustomWebChromeClient client, JsPromptResult result,
			EditText editText) {
		this.client = client;
		this.result = result;
		input = editText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm(input.getText().toString());
	}
}
