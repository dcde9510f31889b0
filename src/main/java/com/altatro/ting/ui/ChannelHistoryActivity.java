/*
 * Shows the channel history fragment under an action bar titled with the history string. The home
 * button finishes the activity. The options menu adds an always-visible, icon-only overflow
 * submenu with one history entry, which has item id 2.
 */
package com.altatro.ting.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.ui.fragment.ChannelHistoryFragment;

public class ChannelHistoryActivity extends BaseActivity {

	private ChannelHistoryFragment historyFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	    setContentView(LayoutRes.channel_history_layout);
	    final ActionBar supportActionBar = getSupportActionBar();
	    supportActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	    supportActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	    // The fragment is declared in channel_history_layout, so it exists once setContentView has
	    // run.
	    historyFragment = (ChannelHistoryFragment) getSupportFragmentManager().findFragmentById(ViewIds.channel_history_fragment);
	    getSupportActionBar().setTitle(getString(PrimaryResourceIds.channel_history_title));
	    getSupportActionBar().setHomeButtonEnabled(true);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);		
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	// The empty title leaves only the overflow icon on the action bar item.
    	SubMenu overflowMenu = menu.addSubMenu("");
        MenuItem item = overflowMenu.getItem();
        item.setIcon(DrawableIds.menu_overflow_icon);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        overflowMenu.add(0, 2, 0, getString(PrimaryResourceIds.history_menu_option));
        
        return super.onCreateOptionsMenu(menu);
    }

}
