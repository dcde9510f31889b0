package com.altatro.ting.ui.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

// 对话框被取消时取消JS结果
final class ConfirmCancelDismissListener implements
		DialogInterface.OnCancelListener {
	final CustomWebChromeClient client;
	final JsResult result;

	ConfirmCancelDismissListener(CustomWebChromeClient client, JsResult result) {
		this.client = client;
		this.result = result;
	}

	/**
	 * Runs only on a dialog cancel, not on button clicks. The page's confirm() then returns false,
	 * and its prompt() null.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		result.cancel();
	}
}
