/*
 * Lists the channels of one category. The categoryId from the intent is looked up in the category
 * provider, and the row's name becomes the action bar title. The intent's extras and data URI are
 * handed to the channel list fragment to load. The options menu inflates a refresh action view,
 * stores it in the static refreshItem, and makes the fragment its refresh listener.
 */
package com.altatro.ting.ui;

import android.database.Cursor;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.MenuIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.io.model.ChannelCategory;
import com.altatro.ting.provider.CategoryContract;
import com.altatro.ting.ui.fragment.ChannelListFragment;
import com.manuelpeinado.refreshactionitem.ProgressIndicatorType;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import java.sql.Date;

public class ChannelsActivity extends BaseActivity {

	private ChannelListFragment listFragment;
	/**
	 * Static, so it is shared by every instance and readable from other classes. It is reassigned
	 * each time the options menu is created.
	 */
	public static RefreshActionItem refreshItem;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.channels_layout);
		if(!isFinishing()){	
			ActionBar supportActionBar = getSupportActionBar();
	        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	        supportActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			String categoryId = getIntent().getStringExtra("categoryId");
			ChannelCategory category = null;	
			// The key is the category id; a "zh" build stores it with an underscore and the suffix
			// string, so id 12 with suffix zh becomes 12_zh.
			Cursor cursor = getContentResolver().query(CategoryContract.buildCategoryUri("zh".equals(getString(PrimaryResourceIds.app_language)) ? categoryId+"_"+getString(PrimaryResourceIds.category_key_suffix) : categoryId), ChannelCategory.CategoryQuery.PROJECTION, null,null, null);
			// Only the first matching row is read. The column indexes follow the order of
			// CategoryQuery.PROJECTION.
			if(cursor != null){
				if (cursor.moveToFirst()){
					category = new ChannelCategory();
					category.id = cursor.getString(1);
					category.lastupdatetime = new Date(cursor.getLong(2));
					category.name = cursor.getString(3);
					category.img = cursor.getString(5);
					category.createtime = new Date(cursor.getLong(8));
					category.state = cursor.getInt(7);
					category.order = cursor.getInt(6);
				}
			}
			// The cursor is closed whether or not a row was found.
			if(cursor != null){
				cursor.close();
			}	
			if(category != null){
				supportActionBar.setTitle(category.name);
			}
			getSupportActionBar().setHomeButtonEnabled(true);

			// Kept in a field because onCreateOptionsMenu later registers it as the refresh
			// listener. It stays null when the activity is finishing.
			listFragment = (ChannelListFragment) getSupportFragmentManager().findFragmentById(ViewIds.channel_list_fragment);			
			// The fragment receives the intent's extras and data URI and loads its channels.
			listFragment.loadChannels(intentToBundle(getIntent()));
			listFragment.pickerMode = getIntent().getBooleanExtra("isPickerMode", false);
		}
		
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

		// 菜单栏
		try {
			getSupportMenuInflater().inflate(MenuIds.channels_menu, menu);
			MenuItem refreshMenuItem = menu.findItem(ViewIds.menu_refresh);
			refreshItem = (RefreshActionItem) refreshMenuItem.getActionView();
			refreshItem.setMenuItem(refreshMenuItem);
			refreshItem.setProgressIndicatorType(ProgressIndicatorType.INDETERMINATE);
			refreshItem.setRefreshActionListener(listFragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return super.onCreateOptionsMenu(menu);
    }
 
}
