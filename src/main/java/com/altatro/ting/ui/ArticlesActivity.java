/*
 * Shows the article list of one channel. The channel id from the launching intent is looked up
 * through ProviderDao, and its name becomes the action bar title. The intent's data URI and extras
 * are copied into the list fragment's arguments before that fragment builds its view. The options
 * menu adds an icon-only overflow submenu with one entry, and the home button finishes the
 * activity.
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
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.ui.fragment.ArticleListFragment;

public class ArticlesActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.articles_layout);
		
		// When the activity is already finishing, the action bar and the fragment are left
		// unconfigured.
		if(!isFinishing()){	
			ActionBar supportActionBar = getSupportActionBar();
	        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	        supportActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			String channelId = getIntent().getStringExtra("channelId");
			MediaChannel channel = ProviderDao.getChannel(getContentResolver(), channelId);

			// When getChannel returns null, for example because the intent had no channelId, the
			// action bar keeps its default title.
			if(channel != null){
				supportActionBar.setTitle(channel.name);
			}
			getSupportActionBar().setHomeButtonEnabled(true);
			// The fragment is declared in articles_layout, so it already exists once
			// setContentView has run.
			ArticleListFragment listFragment = (ArticleListFragment) getSupportFragmentManager().findFragmentById(ViewIds.article_list_fragment);
			// Arguments are assigned before setupView so that setupView can read the channel
			// extras and the data URI.
			listFragment.arguments = intentToBundle(getIntent());
			listFragment.setupView();
			listFragment.pickerMode = getIntent().getBooleanExtra("isPickerMode", false);
		}		
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
				
		}
		return super.onOptionsItemSelected(item);		
	}	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	// The submenu has an empty title, so its always-shown action item displays only the
    	// overflow icon.
    	SubMenu overflowMenu = menu.addSubMenu("");
        MenuItem item = overflowMenu.getItem();
        item.setIcon(DrawableIds.menu_overflow_icon);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        overflowMenu.add(0, 2, 0, getString(PrimaryResourceIds.article_menu_option));
        
        return super.onCreateOptionsMenu(menu);
    }
    
}
