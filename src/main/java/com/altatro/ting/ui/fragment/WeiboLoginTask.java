/*
 * Background task that signs in with a Weibo open id. It packs the static access token, the type
 * weibo and the uid argument into a JSON string for helper.loginWithOpenId, then hands the Boolean
 * outcome to the fragment. Any type other than weibo, or any exception such as a null token,
 * yields false.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;

import org.json.JSONObject;

final class WeiboLoginTask extends AsyncTask<String, Integer, Boolean> {
	final LoginFragment fragment;

	private WeiboLoginTask(LoginFragment filefragment) {
		this.fragment = filefragment;
	}

	// constructor(byte)
	WeiboLoginTask(LoginFragment profilefragment, byte ccsynthetic) {
		this(profilefragment);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return loginWithWeibo(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onLoginResult(result);
	}

	private Boolean loginWithWeibo(String... params) {
		try {
			fragment.getLoginManager();
			String type = params[0];
			if (type.equals("weibo")) {
				// For uid 123 the string holds openid_accesstoken set to the token, openid_type
				// set to weibo and openid set to 123.
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("openid_accesstoken", LoginFragment.accessToken.getToken());
				jsonobject.put("openid_type", "weibo");
				jsonobject.put("openid", params[1]);
				return fragment.helper.loginWithOpenId(jsonobject.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void onLoginResult(Boolean result) {
		fragment.onLoginResult(result);
	}
}
