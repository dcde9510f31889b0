/*
 * Storage picker. onCreate lists StorageUtil.getWritableStorageDirs() as a single-choice list and
 * checks the entry equal to DictConstants.mainStoragePath. A tap on a different entry, when no
 * move is running and LocalStorage allows one, shows a horizontal progress dialog and starts
 * SwitchStorageTask with that path. The task updates and dismisses progressDialog and closes the
 * screen.
 */
package com.altatro.ting.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.dict.DictConstants;
import com.altatro.dict.LocalStorage;
import com.altatro.dict.util.StorageUtil;
import com.altatro.ting.R;
import com.altatro.ting.util.AppUtils;

import java.util.List;

/**
 * Lists the writable storage locations with the current one checked. Picking another one moves
 * the library there (SwitchStorageTask); downloads wait while it moves.
 */
public class SwitchLocalStorageActivity extends SherlockListActivity {
	/**
	 * The entries are Strings, and their positions match the list rows.
	 */
	List storageDirs;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(getString(R.string.switch_storage_title));
		actionBar.setHomeButtonEnabled(true);

		storageDirs = StorageUtil.getWritableStorageDirs();
		// The raw ArrayAdapter shows each entry's toString(), which here is the path itself.
		setListAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, storageDirs));
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		checkCurrentStorage();
	}

	void checkCurrentStorage() {
		// indexOf compares with equals, so a current path missing from the list leaves no row
		// checked.
		int index = storageDirs.indexOf(DictConstants.mainStoragePath);
		if (index >= 0) {
			getListView().setItemChecked(index, true);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String path = (String) storageDirs.get(position);
		// Tapping the current location starts nothing.
		if (path.equals(DictConstants.mainStoragePath)) {
			return;
		}
		// A move already under way holds the lock.
		if (LocalStorage.isMoving() || !LocalStorage.canMove()) {
			Toast.makeText(this, getString(R.string.download_moving), Toast.LENGTH_SHORT).show();
			// The tap has already moved the single-choice check to the refused row; this puts it
			// back on the current path.
			checkCurrentStorage();
			return;
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getString(R.string.storage_moving));
		// The maximum of 100 fits the percent values that SwitchStorageTask passes on.
		progressDialog.setMax(100);
		// Not cancelable, so the move cannot be left halfway from this dialog.
		progressDialog.setCancelable(false);
		progressDialog.show();

		SwitchStorageTask task = new SwitchStorageTask(this);
		if (AppUtils.hasHoneycomb()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { path });
		} else {
			task.execute(new String[] { path });
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate closes this screen.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
