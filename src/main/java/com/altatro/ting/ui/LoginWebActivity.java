/*
 * Web-based login screen hosting LoginWebFragment. It passes the "mode" extra, defaulting to 1, to
 * the fragment before configuring the action bar, and lets the fragment handle every menu item,
 * including Up.
 */
package com.altatro.ting.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.ui.fragment.LoginWebFragment;

public class LoginWebActivity extends BaseActivity {
	private LoginWebFragment loginWebFragment;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_login_web);
		
		if(isFinishing()){
			return;
		}
		
		int mode = this.getIntent().getIntExtra("mode", 1);

		// The fragment is looked up under the same view id as in LoginActivity, so this layout
		// must declare it with that id or setMode fails on null.
		loginWebFragment = (LoginWebFragment) getSupportFragmentManager().findFragmentById(ViewIds.login_fragment);
		loginWebFragment.setMode(mode);
		
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		
		actionBar.setTitle(getString(PrimaryResourceIds.login_title));

		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return loginWebFragment.onOptionsItemSelected(item);
	} 

}
