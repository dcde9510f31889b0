/*
 * Hosts ReaderSettingFragment under an action bar with Up enabled and a fixed title; the fragment
 * is looked up from the layout, but no calls are made on it here.
 */
package com.altatro.ting.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ViewIds;
import com.altatro.ting.ui.fragment.ReaderSettingFragment;

public class ReaderSettingActivity extends BaseActivity{
	
	ReaderSettingFragment settingFragment;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(LayoutRes.activity_reader_setting);
        
        ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		settingFragment = (ReaderSettingFragment) getSupportFragmentManager().findFragmentById(ViewIds.reader_setting_fragment);
		
        // The title is a literal string rather than a resource, so it is not localised through
        // string resources.
        actionBar.setTitle("播放设置");
        getSupportActionBar().setHomeButtonEnabled(true);
    }
}
