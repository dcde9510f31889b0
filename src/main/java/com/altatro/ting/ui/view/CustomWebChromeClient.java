/*
 * Replaces the WebView's JavaScript alert, confirm and prompt dialogs with AlertDialogs. Each
 * dialog's JsResult goes to small listener classes that settle it on OK, Cancel or a dialog
 * cancel. Each of the three key listeners consumes every key. The other overrides pass straight
 * through to WebChromeClient.
 */
package com.altatro.ting.ui.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.altatro.ting.PrimaryResourceIds;

public class CustomWebChromeClient extends WebChromeClient {

	/**
	 * These pass-through overrides keep WebChromeClient's behavior unchanged.
	 */
	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {

		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				view.getContext());
		builder.setTitle(view.getContext().getString(PrimaryResourceIds.alertTitle))
				.setMessage(message).setPositiveButton("确定", null);
		// 屏蔽keycode等于84之类的按键
		builder.setOnKeyListener(new AlertKeyListener(this));
		// 禁止响应按back键的事件
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		// The result is confirmed as soon as the dialog appears, so the page's alert() returns
		// without waiting for the user.
		dialog.show();
		result.confirm();// 按钮没有绑定事件，直接confirm
		// Returning true tells the WebView that this client handled the alert, so it shows no
		// dialog of its own.
		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {
		return super.onJsBeforeUnload(view, url, message, result);
	}

	/**
	 * The page's confirm() stays blocked until OK confirms the result, or until Cancel or a dialog
	 * cancel cancels it.
	 */
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				view.getContext());
		builder.setTitle("对话框")
				.setMessage(message)
				.setPositiveButton("确定", new ConfirmOkListener(this, result))
				.setNeutralButton("取消", new ConfirmCancelListener(this, result));
		builder.setOnCancelListener(new ConfirmCancelDismissListener(this,
				result));
		// This listener consumes every key, so Back cannot cancel the dialog from the keyboard.
		builder.setOnKeyListener(new ConfirmKeyListener(this));
		builder.create().show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				view.getContext());
		builder.setTitle("对话框").setMessage(message);

		// The single-line field starts with the page's default value. OK hands its text back to
		// prompt().
		final EditText et = new EditText(view.getContext());
		et.setSingleLine();
		et.setText(defaultValue);
		builder.setView(et)
				.setPositiveButton("确定", new PromptOkListener(this, result, et))
				.setNeutralButton("取消", new PromptCancelListener(this, result));
		// A touch outside the dialog cancels it; the prompt is settled as by Cancel.
		builder.setOnCancelListener(new ConfirmCancelDismissListener(this, result));
		builder.setOnKeyListener(new PromptKeyListener(this));
		builder.create().show();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}

}
