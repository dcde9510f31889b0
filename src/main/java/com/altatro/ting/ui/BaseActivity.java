/*
 * Base for the app's action-bar activities. Each subclass gets the orientation preference applied
 * on create, and the home button finishes it. intentToBundle carries an intent's data URI and
 * extras into fragment arguments.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public abstract class BaseActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // This runs right after super.onCreate, so the orientation is requested before any
        // subclass sets its content view.
        applyOrientation();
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
	protected void onDestroy() {	
		super.onDestroy();	
	}

    private static void doNothing() {
	}

	public static Bundle intentToBundle(Intent intent) {
		Bundle bundle = new Bundle();
		if (intent != null) { 
			Uri uri = intent.getData();
			if (uri != null) { 
				bundle.putParcelable("_uri", uri);
			}
			if (intent.getExtras() != null) {
				bundle.putAll(intent.getExtras());
			}
		}
		return bundle;
	}

	private static Intent bundleToIntent(Bundle bundle) {
		Intent intent = new Intent();
		if (bundle != null) { 
			Uri uri = (Uri) bundle.getParcelable("_uri");
			if (uri != null) {
				intent.setData(uri);
			}
			intent.putExtras(bundle);
			intent.removeExtra("_uri");
		}
		return intent;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	/**
	 * A true "KEY_SUPPORT_ORIENTATION_LANDSCAPE" preference lets the sensor rotate the screen. A
	 * false or missing preference locks the screen to portrait.
	 */
	public void applyOrientation() {
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    	boolean orientationLandscape = sharedPreferences.getBoolean("KEY_SUPPORT_ORIENTATION_LANDSCAPE", false);
    	if(orientationLandscape){
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    	}else{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}		

	}
	
	
}
