/*
 * Loads and shows the signed-in user's profile page. onCreate sets up the action bar with an up
 * button and a title, finds the fragment declared in the layout, and loads the page at once
 * through refreshViews. refreshViews can be called again later to reload the same address.
 */
package com.altatro.ting.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.actionbarsherlock.app.ActionBar;
import com.altatro.ting.R;
import com.altatro.ting.data.AppConstants;
import com.altatro.ting.data.MediaUtility;
import com.altatro.ting.ui.fragment.UserProfileFragment;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * The profile page of the logged-in user, shown by UserProfileFragment. Logout runs from the page.
 */
public class UserProfileActivity extends BaseActivity {
	/**
	 * Static, so one token is shared by every instance of this activity.
	 */
	static Oauth2AccessToken sinaAccessToken;

	Handler handler = new ProfileHandler(this);
	ProgressDialog progressDialog;
	private UserProfileFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(getString(R.string.user_profile_title));
		actionBar.setHomeButtonEnabled(true);

		// setContentView must run before this lookup, because the fragment is declared in that
		// layout.
		fragment = (UserProfileFragment) getSupportFragmentManager().findFragmentById(R.id.profile_fragment);
		refreshViews();
	}

	/**
	 * Loads the profile page again, signed with the stored user id and token.
	 */
	void refreshViews() {
		// The sentenceUserInfoUrl value is passed as a url= parameter string, and buildUrlWithAuth
		// turns it into the address the fragment loads.
		fragment.loadUrl(MediaUtility.buildUrlWithAuth("url=" + AppConstants.sentenceUserInfoUrl));
	}
}
