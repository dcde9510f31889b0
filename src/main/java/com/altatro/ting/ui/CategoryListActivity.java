/*
 * Hosts the category list fragment. The title bar is hidden unless the activity was opened as a
 * pop view or in picker mode. In those two modes the back key behaves normally. Otherwise back
 * opens a dialog asking whether to exit the app.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.ui.fragment.CategoryListFragment;

public class CategoryListActivity extends BaseActivity {

	private boolean exitOnBack = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both extras default to false, which is the plain main-screen mode.
		boolean fullView = getIntent().getBooleanExtra("isPopView", false);
		boolean pickerMode = getIntent().getBooleanExtra("isPickerMode", false);
		if (!fullView && !pickerMode) {
			// requestWindowFeature has to run before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		setContentView(LayoutRes.category_list_layout);

		if(!isFinishing()){	
			ActionBar supportActionBar = getSupportActionBar();
			// The null check covers the case where the title feature was removed and no action bar
			// may exist.
			if (supportActionBar != null) {
	        	supportActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	        	supportActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	        	supportActionBar.setTitle(PrimaryResourceIds.category_title);
	        	supportActionBar.setHomeButtonEnabled(true);
			}

			CategoryListFragment listFragment = (CategoryListFragment) getSupportFragmentManager().findFragmentById(ViewIds.category_list_fragment);			
			listFragment.pickerMode = pickerMode;
			// In picker or pop-view mode, back returns to the caller instead of prompting to exit.
			exitOnBack = (listFragment.pickerMode || fullView);		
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

    //弹出是否退出的对话框
    private void showExitDialog() {

        AlertDialog dialog = new AlertDialog.Builder(CategoryListActivity.this).create();
        dialog.setTitle(getString(PrimaryResourceIds.dialog_title));
        dialog.setMessage(String.format(getString(PrimaryResourceIds.exit_message_format), getString(PrimaryResourceIds.app_name)));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(PrimaryResourceIds.exit), new CategoryExitListener(this));
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(PrimaryResourceIds.cancel), new CategoryCancelListener(this));
        dialog.show();

    }
	// 主界面点击返回时容许退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitOnBack) {
                consumed = super.onKeyDown(keyCode, event);
            } else {
                showExitDialog();
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
	}
}
