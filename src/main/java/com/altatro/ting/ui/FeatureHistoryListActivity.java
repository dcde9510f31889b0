/*
 * Hosts FeatureHistoryListFragment, asks it to reload its articles during onCreate, and sets up an
 * action bar with Up enabled, titled with the feature-history string.
 */
package com.altatro.ting.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.ui.fragment.FeatureHistoryListFragment;

public class FeatureHistoryListActivity extends BaseActivity{
	
	FeatureHistoryListFragment historyFragment;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(LayoutRes.activity_feature_history_list);
        
        ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		
		historyFragment = (FeatureHistoryListFragment) getSupportFragmentManager().findFragmentById(ViewIds.feature_history_list_fragment);
		
		// Any exception from the reload is printed and swallowed, so the screen still opens and
		// gets its title.
		try {
			historyFragment.reloadArticles();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        actionBar.setTitle(getString(PrimaryResourceIds.feature_history_title));
        getSupportActionBar().setHomeButtonEnabled(true);
    }

}
