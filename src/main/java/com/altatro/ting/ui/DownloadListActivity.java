/*
 * Shows the downloaded articles for one channel and leaves the list to
 * DownloadArticleListFragment, which receives the intent extras as a bundle. The title is the
 * channel's name, looked up by the "channelId" extra, or a generic download-list title when no
 * channel is found. The tab callbacks are empty, and Up closes the screen.
 */
package com.altatro.ting.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.ui.fragment.DownloadArticleListFragment;

public class DownloadListActivity extends BaseActivity implements ActionBar.TabListener {
	DownloadArticleListFragment articleListFragment;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_download_list);
		
		if(isFinishing()){
			return;
		}
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		String channel_id = getIntent().getStringExtra("channelId"); 
		// The lookup result decides the title: a null channel, for example when the extra is
		// absent, falls back to the resource title.
		MediaChannel channel = ProviderDao.getChannel(getContentResolver(), channel_id);
		if(channel!=null){
			actionBar.setTitle(channel.name);
		}else{
			actionBar.setTitle(getString(PrimaryResourceIds.download_list_title));
		}
		getSupportActionBar().setHomeButtonEnabled(true);

		articleListFragment = (DownloadArticleListFragment) getSupportFragmentManager().findFragmentById(ViewIds.download_article_list_fragment);
		
		articleListFragment.initAdapter(intentToBundle(getIntent()));

	}

	/**
	 * Required by ActionBar.TabListener; this and the other two tab callbacks do nothing.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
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
