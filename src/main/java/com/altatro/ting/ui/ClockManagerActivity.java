/*
 * Shows the list of clocks through ClockListFragment, which is found in the inflated layout and
 * told to refresh right after the action bar is set up; the Up button simply closes the screen.
 */
package com.altatro.ting.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.ui.fragment.ClockListFragment;

public class ClockManagerActivity extends BaseActivity {
	ClockListFragment listFragment;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_clock_manager);
		
		// Nothing else is set up if the activity is already finishing.
		if(isFinishing()){
			return;
		}
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		actionBar.setTitle(getString(PrimaryResourceIds.clock_manager_title));
		getSupportActionBar().setHomeButtonEnabled(true);
		
		listFragment = (ClockListFragment) getSupportFragmentManager().findFragmentById(ViewIds.clock_list_fragment);
		
		// Loads the clock list once, on creation.
		listFragment.refreshClocks();
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	} 

}
