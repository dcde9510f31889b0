/*
 * Web view client for a web login page that watches URLs for a code= parameter and hands the code
 * to a WebLoginTask, as provider qq in mode 2 and weibo in mode 1. The code is everything after
 * the first code=, so later query parameters stay attached: ?code=abc&state=x yields abc&state=x.
 * Both navigation requests and finished pages are checked, and progress is shown around each task
 * start.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altatro.ting.util.AppUtils;

final class LoginWebViewClient extends WebViewClient {
	final LoginWebFragment fragment;

	LoginWebViewClient(LoginWebFragment filefragment) {
		this.fragment = filefragment;
	}

	/**
	 * Returning true stops the web view from loading a URL that carried a code, so the login task
	 * runs instead; URLs without a code, or weibo URLs whose code is exactly 21330, load normally.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
		try {
			if (fragment.mode == 2) {
				int index = url.indexOf("code=");
				if (index != -1) {
					String code = url.substring(index + 5);
					fragment.showProgress();
					WebLoginTask task = new WebLoginTask(fragment, (byte) 0);
					// From Honeycomb on, execute runs tasks one at a time, so the thread pool
					// executor is requested explicitly there.
					if(AppUtils.hasHoneycomb())
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"qq", code);
					else
						task.execute("qq", code);
					return true;
				}
			} else if (fragment.mode == 1) {
				int index = url.indexOf("code=");
				if (index != -1) {
					String code = url.substring(index + 5);
					// A weibo code equal to 21330 is not sent to the login task.
					if (!code.equals("21330")) {
						fragment.showProgress();
						WebLoginTask task = new WebLoginTask(fragment, (byte) 0);
						if(AppUtils.hasHoneycomb())
							task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"weibo", code);
						else
							task.execute("weibo", code);
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Also picks up codes from pages that finish loading, but only until the fragment's loggedIn
	 * flag is set.
	 */
	@Override
	public final void onPageFinished(WebView webview, String url) {
		if (!fragment.loggedIn) {
			if (fragment.mode == 2) {
				int index = url.indexOf("code=");
				if (index != -1) {
					String code = url.substring(index + 5);
					WebLoginTask task = new WebLoginTask(fragment, (byte) 0);
					if(AppUtils.hasHoneycomb())
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"qq", code);
					else
						task.execute("qq", code);
					fragment.showProgress();
				}
			} else if (fragment.mode == 1) {
				int index = url.indexOf("code=");
				if (index != -1) {
					String code = url.substring(index + 5);
					if (!code.equals("21330")) {
						WebLoginTask task = new WebLoginTask(fragment, (byte) 0);
						if(AppUtils.hasHoneycomb())
							task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"weibo", code);
						else
							task.execute("weibo", code);
						fragment.showProgress();
					}
				}
			}
		}
	}
}
