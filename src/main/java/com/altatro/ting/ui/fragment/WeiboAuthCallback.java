/*
 * Weibo SDK auth listener for the login fragment. On completion it builds an access token from the
 * bundle's access_token and expires_in and stores it in the static LoginFragment.accessToken. If
 * the session is valid, it also saves the token, starts a WeiboLoginTask with the bundle's uid and
 * shows progress. Errors, cancellation and SDK exceptions only show a long toast.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.altatro.ting.util.AccountUtil;
import com.altatro.ting.util.AppUtils;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

final class WeiboAuthCallback implements WeiboAuthListener {
	final LoginFragment fragment;

	WeiboAuthCallback(LoginFragment profilefragment) {
		this.fragment = profilefragment;
	}
	@Override
	public final void onComplete(Bundle bundle) {
		String access_token = bundle.getString("access_token");
		String expires_in = bundle.getString("expires_in");
		// Overwritten even when the session proves invalid; WeiboLoginTask later reads the token
		// from this static field.
		LoginFragment.accessToken = new Oauth2AccessToken(access_token, expires_in);
		// An invalid session ends here with no task and no message.
		if (LoginFragment.accessToken.isSessionValid()) {
			try {
				Class.forName("com.weibo.sdk.android.api.WeiboAPI");
			} catch (ClassNotFoundException e) {
				String tag = LoginFragment.TAG;
			}

			AccountUtil.saveAccessToken(fragment.getSherlockActivity(), LoginFragment.accessToken);
			String uid = bundle.getString("uid");
			// The task receives only weibo and the uid; it takes the token from
			// LoginFragment.accessToken.
			WeiboLoginTask task = new WeiboLoginTask(fragment, (byte) 0);
			if (AppUtils.hasHoneycomb())
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "weibo", uid);
			else
				task.execute("weibo", uid);
			fragment.showProgress();
		}
	}

	@Override
	public final void onError(WeiboDialogError weibodialogerror) {
		Toast.makeText(fragment.getSherlockActivity(), "Auth error : " + weibodialogerror.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onCancel() {
		Toast.makeText(fragment.getSherlockActivity(), "Auth cancel", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onWeiboException(WeiboException weiboexception) {
		Toast.makeText(fragment.getSherlockActivity(), "Auth exception : " + weiboexception.getMessage(), Toast.LENGTH_LONG).show();
	}
}
