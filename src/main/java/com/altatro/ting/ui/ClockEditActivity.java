/*
 * Hosts ClockEditFragment for both adding and editing a clock and picks the title by whether a
 * "clockId" extra is present. The intent extras are handed to the fragment as a bundle. Leaving by
 * Back or Up first asks the fragment to save through updateAndFinish.
 */
package com.altatro.ting.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.ui.fragment.ClockEditFragment;

public class ClockEditActivity extends BaseActivity {
	ClockEditFragment fragment;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_clock_edit);
		
		// Skips the rest of setup when the activity is already finishing after super.onCreate.
		if(isFinishing()){
			return;
		}
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		if(getIntent().getStringExtra("clockId")!=null){
			actionBar.setTitle(getString(PrimaryResourceIds.clock_edit_title));
		}else{
			actionBar.setTitle(getString(PrimaryResourceIds.clock_add_title));
		}
		getSupportActionBar().setHomeButtonEnabled(true);
		
		fragment = (ClockEditFragment) getSupportFragmentManager().findFragmentById(ViewIds.clock_edit_fragment);

		// The fragment must be declared in the layout, since findFragmentById can only find it
		// after setContentView.
		fragment.loadClock(intentToBundle(getIntent()));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			try {
				// Errors from saving are printed and swallowed, and super.onKeyDown still runs, so
				// Back keeps its default behaviour.
				fragment.updateAndFinish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				try {
					fragment.updateAndFinish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// finish() is also called here, whether or not updateAndFinish succeeded.
				this.finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	} 

}
