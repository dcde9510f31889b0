/*
 * Hosts ReaderTransFragment from the layout and hands it the url extra once the content view is
 * set.
 */
package com.altatro.ting.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.altatro.ting.R;
import com.altatro.ting.ui.fragment.ReaderTransFragment;

/**
 * Sentence translation page, opened from the reader with the page address in the "url" extra.
 * Home finishes it (BaseActivity).
 */
public class ReaderTransActivity extends BaseActivity {
	ReaderTransFragment transFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_trans);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(getString(R.string.reader_trans_title));
		getSupportActionBar().setHomeButtonEnabled(true);

		// The fragment is declared in the layout inflated above, so this lookup works only after
		// setContentView. When the activity is recreated, the page loads again.
		transFragment = (ReaderTransFragment) getSupportFragmentManager().findFragmentById(R.id.reader_trans_fragment);
		// A missing extra passes null to loadUrl.
		transFragment.loadUrl(getIntent().getStringExtra("url"));
	}
}
