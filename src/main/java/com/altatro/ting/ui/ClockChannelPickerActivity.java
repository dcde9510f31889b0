/*
 * Lets the user pick one media channel, or none, for a clock and returns the choice to the caller.
 * onCreate reads the starting id from the "channelId" extra, loads channels through ProviderDao
 * and attaches the list adapter. Row clicks change selectedChannelId and redraw the list, while
 * the last row opens CategoryListActivity in picker mode, after which the channel list is
 * reloaded. The Up button and Back return the id with RESULT_OK only when it differs from the id
 * the screen opened with.
 */
package com.altatro.ting.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.ColorIds;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaChannel;

import java.util.ArrayList;

public class ClockChannelPickerActivity extends SherlockListActivity {
	
	/**
	 * Package-visible list of MediaChannel objects; list row n, counting from 1, maps to element
	 * n-1.
	 */
	ArrayList channels;
	
	/**
	 * Current choice; "-1" stands for the no-channel row at position 0.
	 */
	String selectedChannelId;
	/**
	 * Id at launch, compared with selectedChannelId on exit to decide whether a result is set.
	 */
	private String initialChannelId;
	private ClockChannelPickerAdapter adapter = new ClockChannelPickerAdapter(this);
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		actionBar.setTitle(getString(PrimaryResourceIds.clock_channel_picker_title));
		getSupportActionBar().setHomeButtonEnabled(true);
		
		getListView().setBackgroundResource(ColorIds.list_background);
		
		// get selected id
		selectedChannelId = getIntent().getStringExtra("channelId");
		// A missing or empty extra is treated as the no-channel choice, so the later equals()
		// calls never see null.
		if(selectedChannelId==null||selectedChannelId.length()==0){
			selectedChannelId = "-1";
		}
		initialChannelId = selectedChannelId;
		
		// load channels
		channels = ProviderDao.getChannelsWithCacheInfo(getContentResolver());
		
		getListView().setAdapter(adapter );
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Orientation follows the shared preference: it turns with the sensor when landscape
		// support is on, and is otherwise locked to portrait.
		if(prefs.getBoolean("KEY_SUPPORT_ORIENTATION_LANDSCAPE", false)){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows are laid out as 0 = none, 1..size = channels, size+1 = category picker; with 3
		// channels, position 4 opens categories and position 2 selects channels.get(1).
		if(position==channels.size()+1){
			// flip to category
			Intent i = new Intent(this,CategoryListActivity.class);
			i.putExtra("isPickerMode", true);
			startActivityForResult(i,1);
			return;
		}

		// select id
		if(position != 0){
			MediaChannel channel = (MediaChannel) channels.get(position-1);
			selectedChannelId = channel.channel_id;
		}else{
			selectedChannelId = "-1";
		}
		
		// Redraws the rows so the new selection shows.
		adapter.notifyDataSetChanged();
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs whatever the request or result code, reloading so channels added from the category
		// picker appear.
		channels = ProviderDao.getChannelsWithCacheInfo(getContentResolver());
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// With no change no result is set, so the caller gets the framework default
				// result.
				if(!selectedChannelId.equals(initialChannelId)){
					Intent i = new Intent();
					i.putExtra("channelId", selectedChannelId);
					setResult(Activity.RESULT_OK, i);
				}
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Back finishes directly with the result when the choice changed; otherwise the default
		// back handling runs.
		if(!selectedChannelId.equals(initialChannelId)){
			Intent i = new Intent();
			i.putExtra("channelId", selectedChannelId);
			setResult(Activity.RESULT_OK, i);
			finish();
		}else{
			super.onBackPressed();
		}
	} 

	/** 更新屏幕方向， 仅更新是否支持横屏与竖屏切换 **/
	private void updateOrientation() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(prefs.getBoolean("KEY_SUPPORT_ORIENTATION_LANDSCAPE", false)){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

}
