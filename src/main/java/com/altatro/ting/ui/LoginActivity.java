/*
 * Login screen hosting LoginFragment. An int "mode" extra switches the fragment's mode and the
 * title, every menu item is handled by the fragment, and activity results are passed on to the
 * fragment's static SSO handler.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.ui.fragment.LoginFragment;

public class LoginActivity extends BaseActivity {
	private LoginFragment loginFragment;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_login);

		if (isFinishing()) {
			return;
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// Mode 0, also the default when the extra is absent, keeps the fragment's own mode and
		// gets the login title; any other mode goes to the fragment, mode 4 also gets the
		// account-update title, and other nonzero modes get no title here.
		int mode = getIntent().getIntExtra("mode", 0);

		this.loginFragment = (LoginFragment) this.getSupportFragmentManager()
				.findFragmentById(ViewIds.login_fragment);

		if (mode != 0) {
			this.loginFragment.setMode(mode);
		} else {
			actionBar.setTitle(getString(PrimaryResourceIds.login_title));
		}

		if (mode == 4) {
			actionBar.setTitle(getString(PrimaryResourceIds.account_update_title));
		}

		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This includes Home/Up: the activity does no menu handling of its own.
		return loginFragment.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Failures inside the callback are printed rather than thrown.
		try {
			// forward the result to the SSO handler
			if (LoginFragment.ssoHandler != null) {
				LoginFragment.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
