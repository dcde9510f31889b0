/*
 * Builds a settings screen as a sectioned list: a general section with account, user info, clock
 * manager, cache manager and three preference toggles, and a "more" section with app info, the
 * dictionary app, suggestions and cache clearing. The fragment is the SectionListener of a
 * SectionAdapter, which asks it for section and row counts, header and row views, and forwards
 * taps to onRowClick. The three toggle rows are inflated once and reused. Other rows are inflated
 * on every call, so login state and dictionary install state are re-read on each refresh. Toggle
 * state lives in the default SharedPreferences, and local broadcast receivers are registered in
 * onCreate and removed in onDestroy.
 */
package com.altatro.ting.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.altatro.dict.DictLauncher;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.ui.CacheManagerListActivity;
import com.altatro.ting.ui.ClockManagerActivity;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.ui.SuggestionActivity;
import com.altatro.ting.ui.UserProfileActivity;
import com.altatro.ting.ui.adapter.ItemPosition;
import com.altatro.ting.ui.adapter.SectionAdapter;
import com.altatro.ting.ui.adapter.SectionListener;
import com.altatro.ting.util.AppUtils;
import com.altatro.ting.util.CacheCleaner;

public class SettingFragment extends SherlockListFragment implements
		SectionListener {

	/**
	 * Spinner shown by showProgress. Each call dismisses the previous one, so this field never
	 * holds more than one open dialog.
	 */
	ProgressDialog progressDialog;

	private LayoutInflater inflater;
	SectionAdapter adapter;
	/**
	 * Non-null while a user-status fetch started from the user info row is pending. onRowClick
	 * creates a task only when this is null, and refreshList clears it.
	 */
	UserStatusTask userTask;
	/**
	 * The three toggle rows are kept as fields so getRowView returns the same instances and
	 * onRowClick can reach their checkboxes.
	 */
	private View wifiOnlyView;
	private View orientationView;
	private View volumeView;
	/**
	 * Created on the first clear-cache tap and reused after that.
	 */
	private CacheCleaner downloadHelper;
	/**
	 * Both receivers are built with this fragment so they can call back into it.
	 */
	private BroadcastReceiver loginReceiver = new SubscribeRefreshReceiver(this);
	private BroadcastReceiver logoutReceiver = new DataChangeReceiver(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(  
				loginReceiver, 
                new IntentFilter("com.altatro.login_success") 
        );
		// The logout receiver listens for both the login success and logout actions, so it gets a
		// filter with both.
		IntentFilter filter = new IntentFilter("com.altatro.login_success");
		filter.addAction("com.altatro.login_out");
		LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(  
				logoutReceiver, 
                filter 
        );
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// Opaque white background with no dividers between rows.
		v.setBackgroundColor(0xFFFFFFFF);
		getListView().setDividerHeight(0);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before the adapter is attached, since getRowView and getSectionHeaderView
		// inflate with it.
		inflater = LayoutInflater.from(getSherlockActivity());
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getSherlockActivity());
		wifiOnlyView = inflater.inflate(LayoutRes.setting_item_checkbox, null);
		TextView tv = (TextView) wifiOnlyView
				.findViewById(ViewIds.title);
		TextView tv2 = (TextView) wifiOnlyView
				.findViewById(ViewIds.summary);
		tv.setText(getString(PrimaryResourceIds.wifi_only_title));
		tv2.setText(getString(PrimaryResourceIds.wifi_only_summary));
		CheckBox c = (CheckBox) wifiOnlyView
				.findViewById(ViewIds.checkbox);
		// Defaults to true if the key was never stored. The landscape and volume keys below
		// default to false.
		boolean checked = sp.getBoolean("Key_Subscribe_Wifi_Only", true);
		c.setChecked(checked);
		// The listener gets the preferences so a change made directly on the checkbox is persisted
		// too.
		c.setOnCheckedChangeListener(new WifiOnlyCheckListener(this, sp));

		orientationView = inflater.inflate(LayoutRes.setting_item_checkbox, null);
		tv = (TextView) orientationView.findViewById(ViewIds.title);
		tv.setText(getString(PrimaryResourceIds.landscape_title));
		CheckBox c1 = (CheckBox) orientationView
				.findViewById(ViewIds.checkbox);
		checked = sp.getBoolean(
				"KEY_SUPPORT_ORIENTATION_LANDSCAPE", false);
		c1.setChecked(checked);
		c1.setChecked(checked);
		c1.setOnCheckedChangeListener(new OrientationCheckListener(this, sp));

		volumeView = inflater.inflate(LayoutRes.setting_item_checkbox, null);
		tv = (TextView) volumeView.findViewById(ViewIds.title);
		tv2 = (TextView) volumeView
				.findViewById(ViewIds.summary);
		tv.setText(getString(PrimaryResourceIds.player_volume_title));
		tv2.setText(getString(PrimaryResourceIds.player_volume_summary));
		c = (CheckBox) volumeView.findViewById(ViewIds.checkbox);
		boolean icon = sp.getBoolean(
				"key_player_volume_open", false);
		c.setChecked(icon);
		c.setOnCheckedChangeListener(new VolumeCheckListener(this, sp));

		// The adapter is created only after the three toggle views exist, because getRowView
		// returns them for rows 4 to 6 of section 0.
		adapter = new SectionAdapter();
		adapter.listener = this;
		setListAdapter(adapter);
		// Taps go through the adapter's click listener, which resolves the section and row and
		// calls onRowClick.
		getListView().setOnItemClickListener(adapter.itemClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();	
		if(adapter != null){
			// Redraws all rows so the account name and the dictionary label reflect changes made
			// on other screens.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters through the same LocalBroadcastManager used in onCreate, so no receiver
		// outlives the fragment.
		LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(loginReceiver);
		LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(logoutReceiver);
		super.onDestroy();
	}

	@Override
	public final int getSectionCount() {
		// These counts must match the switch cases in getRowView and onRowClick: rows 0 to 6 in
		// section 0 and rows 0 to 3 in section 1. A row counted here without a case in getRowView
		// gets a null view.
		return 2;
	}

	@Override
	public final int getRowCount(int section) {
		if (section == 0) {
			return 7;
		} else if (section == 1) {
			return 4;
		}
		return 0;
	}

	@Override
	public final View getRowView(ItemPosition position) {
		View v = null;
		if (position.section == 0) {
			switch (position.row) {
			case 0:
				v = inflater.inflate(LayoutRes.setting_item_arrow, null);
				TextView tv = (TextView) v
						.findViewById(ViewIds.title);
				TextView valueTv = (TextView) v
						.findViewById(ViewIds.detail);
				// A non-null, non-empty user name from the native app settings counts as logged
				// in. onRowClick repeats the same test for row 0.
				String userName = JniApi.getAppSetting(JniApi.ptr_Customize(),
						"tool_auth_UserName");
				if (userName != null && !userName.equals("")) {
					tv.setText(getString(PrimaryResourceIds.account_logged_in));
					valueTv.setText(userName);
					v.findViewById(ViewIds.arrow)
					.setVisibility(View.VISIBLE);
				} else {
					tv.setText(getString(PrimaryResourceIds.account_login));
					// Clears the detail text so no name is shown when logged out.
					valueTv.setText("");
					v.findViewById(ViewIds.arrow)
					.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				v = inflater.inflate(LayoutRes.setting_item_arrow,
						null);
				tv = (TextView) v.findViewById(ViewIds.title);
				tv.setText(getString(PrimaryResourceIds.user_info));
				v.findViewById(ViewIds.arrow)
						.setVisibility(View.VISIBLE);
				break;
			case 2:
				v = inflater.inflate(LayoutRes.setting_item_arrow,
						null);
				tv = (TextView) v.findViewById(ViewIds.title);
				tv.setText(getString(PrimaryResourceIds.clock_manager));
				v.findViewById(ViewIds.arrow)
				.setVisibility(View.VISIBLE);

				break;
			case 3:
				v = inflater.inflate(LayoutRes.setting_item_arrow,
						null);
				tv = (TextView) v.findViewById(ViewIds.title);
				tv.setText(getString(PrimaryResourceIds.cache_manager));
				v.findViewById(ViewIds.arrow)
						.setVisibility(View.VISIBLE);
				break;
			case 4:
				// Returns the cached toggle view instead of inflating, so the checkbox state set
				// in onActivityCreated and by taps is kept.
				v = wifiOnlyView;
				break;
			case 5:
				v = orientationView;
				break;
			case 6:
				v = volumeView;
				break;
			}
		} else if (position.section == 1) {
			switch (position.row) {
			case 0:
				v = inflater.inflate(LayoutRes.setting_item_arrow, null);
				TextView tv = (TextView) v.findViewById(ViewIds.title);
				tv.setText(getString(PrimaryResourceIds.app_info));
				// this row is not clickable, so its arrow is hidden
				v.findViewById(ViewIds.arrow)
						.setVisibility(View.INVISIBLE);
				break;
			case 1:
				v = inflater.inflate(LayoutRes.setting_item_arrow, null);
				tv = (TextView) v.findViewById(ViewIds.title);
				// The label is chosen at render time from whether the dictionary package is
				// installed: open if it is, download if not.
				if (DictLauncher.isAppInstalled(PrimaryResourceIds.dict_app_package,
						getSherlockActivity())) {
					tv.setText(getString(PrimaryResourceIds.dict_open));
				} else {
					tv.setText(getString(PrimaryResourceIds.dict_download));
				}
				v.findViewById(ViewIds.arrow)
				.setVisibility(View.VISIBLE);
				break;
			case 2:
				v = inflater.inflate(LayoutRes.setting_item_arrow, null);
				tv = (TextView) v.findViewById(ViewIds.title);
				tv.setText(getString(PrimaryResourceIds.suggestion));
				v.findViewById(ViewIds.arrow)
						.setVisibility(View.VISIBLE);
				break;
			case 3:
				v = inflater.inflate(LayoutRes.setting_item_arrow, null);
				tv = (TextView) v.findViewById(ViewIds.title);
				tv.setText(getString(PrimaryResourceIds.clear_cache));
				v.findViewById(ViewIds.arrow)
						.setVisibility(View.VISIBLE);
				break;
			}
		}
		// Stays null for any section and row pair not matched above.
		return v;
	}

	@Override
	public final View getSectionHeaderView(int section) {
		View v = inflater.inflate(LayoutRes.setting_section_header, null);
		TextView tv = (TextView) v.findViewById(ViewIds.title);
		// Any section other than 0 or 1 keeps the header layout's default text.
		if (section == 0) {
			tv.setText(getString(PrimaryResourceIds.setting_header_general));
		} else if (section == 1) {
			tv.setText(getString(PrimaryResourceIds.setting_header_more));
		}
		return v;
	}

	@Override
	public final void onRowClick(ItemPosition position) {
		// The positions here mirror getRowView. Changing the row order in one method requires the
		// same change in the other.
		if (position.section == 0) {
			switch (position.row) {
			case 0:
				String userName = JniApi.getAppSetting(JniApi.ptr_Customize(),
						"tool_auth_UserName");
				// Logged-in users go to the profile screen, others go to the login screen.
				if (userName != null && !userName.equals("")) {
					startActivity(new Intent(getSherlockActivity(),
							UserProfileActivity.class));
				} else {
					startActivity(new Intent(getSherlockActivity(),
							LoginActivity.class));
				}
				
				break;
			case 1:
				userName = JniApi.getAppSetting(JniApi.ptr_Customize(),
						"tool_auth_UserName");
				// User info needs a login. Without one, a toast is shown and the login screen
				// opens instead.
				if (userName == null || userName.length() == 0) {
					Toast.makeText(
							getSherlockActivity(),
							getString(PrimaryResourceIds.login_required),
							Toast.LENGTH_LONG)
							.show();
					startActivity(new Intent(getSherlockActivity(),
							LoginActivity.class));
				} else {
					// The spinner is shown on every tap, but a new task is only created when none
					// is pending.
					showProgress(getString(PrimaryResourceIds.loading_user_info));
					if (userTask == null) {
						userTask = new UserStatusTask(this, (byte) 0);
						// On wifi the task runs on the thread-pool executor. Otherwise plain
						// execute() uses the default executor.
						if (AppUtils.isWifiAvailable()) {
							userTask.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] { "" });
						} else {
							userTask.execute(new String[] { "" });
						}
					}
				}
				break;
			case 2:
				startActivity(new Intent(getSherlockActivity(),
						ClockManagerActivity.class));
				break;
			case 3:
				startActivity(new Intent(getSherlockActivity(),
						CacheManagerListActivity.class));
				break;
			case 4:
				CheckBox c = (CheckBox) wifiOnlyView
						.findViewById(ViewIds.checkbox);
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(getSherlockActivity());
				// A tap flips the checkbox and writes the negated value. For example, checked true
				// becomes false and false is stored. setChecked also fires the checkbox's change
				// listener set in onActivityCreated.
				boolean checked = c.isChecked();
				c.setChecked(!checked);
				sp.edit().putBoolean("Key_Subscribe_Wifi_Only", !checked)
						.commit();
				break;
			case 5:
				c = (CheckBox) orientationView
						.findViewById(ViewIds.checkbox);
				sp = PreferenceManager
						.getDefaultSharedPreferences(getSherlockActivity());
				checked = c.isChecked();
				c.setChecked(!checked);
				sp.edit().putBoolean("KEY_SUPPORT_ORIENTATION_LANDSCAPE",
						!checked).commit();
				// After the landscape setting changes, the article_download_finish action is sent
				// on the local broadcast manager.
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
						new Intent("com.altatro.article_download_finish"));
				break;
			case 6:
				c = (CheckBox) volumeView.findViewById(ViewIds.checkbox);
				sp = PreferenceManager
						.getDefaultSharedPreferences(getSherlockActivity());
				checked = c.isChecked();
				c.setChecked(!checked);
				sp.edit().putBoolean("key_player_volume_open", !checked)
						.commit();
				break;
			}
		} else if (position.section == 1) {
			// Row 0 (app info) has no case, so tapping it does nothing. This matches its hidden
			// arrow.
			switch (position.row) {
			case 1:
				try {
					DictLauncher.launchApp(PrimaryResourceIds.dict_app_package,
							getSherlockActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				startActivity(new Intent(getSherlockActivity(),
						SuggestionActivity.class));
				break;
			case 3:
				// Requires an attached activity, since the cleaner is built from it.
				if (downloadHelper == null) {
					downloadHelper = new CacheCleaner(getSherlockActivity());
				}
				downloadHelper.clearCache();
				break;
			}
		}
	}

	/**
	 * Requires the adapter to exist, which means onActivityCreated must already have run.
	 */
	static void refreshList(SettingFragment f) {
		// The finished task is dropped, so the next tap on the sync row starts a new one.
		f.userTask = null;
		f.adapter.notifyDataSetChanged();
	}

	public final void showProgress(String text) {
		// Dismisses the old dialog first so repeated calls do not stack spinners.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(getSherlockActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(text);
		progressDialog.setIndeterminate(true);
		// The back key cannot close it. It stays up until code dismisses it or a later
		// showProgress call replaces it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Positive confirms through LogoutConfirmListener, negative goes to DismissClickListener, and
	 * a back-key cancel is handled by CancelDialogListener.
	 */
	private void showExitDialog() {
		AlertDialog dialog = new AlertDialog.Builder(
				getSherlockActivity()).create();
		dialog.setTitle(getString(PrimaryResourceIds.dialog_title));
		dialog.setMessage(getString(PrimaryResourceIds.exit_message));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(PrimaryResourceIds.exit_confirm),
				new LogoutConfirmListener(this));
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(PrimaryResourceIds.exit_cancel),
				new DismissClickListener(this));
		dialog.setOnCancelListener(new CancelDialogListener(this));
		dialog.show();
	}

	/**
	 * The confirm button goes to LogoutClickListener. Both the cancel button and a back-key cancel
	 * route to the reset-sync listeners.
	 */
	public final void showClearDialog() {
		AlertDialog dialog = new AlertDialog.Builder(
				getSherlockActivity()).create();
		dialog.setTitle(getString(PrimaryResourceIds.dialog_title));
		dialog.setMessage(getString(PrimaryResourceIds.clear_message));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(PrimaryResourceIds.confirm),
				new LogoutClickListener(this));
		dialog
				.setButton(AlertDialog.BUTTON_NEGATIVE,
						getString(PrimaryResourceIds.cancel),
						new ResetSyncClickListener(this));
		dialog.setOnCancelListener(new ResetSyncCancelListener(this));
		dialog.show();
	}

	/**
	 * No cancel listener is set, so closing this dialog with the back key runs neither button's
	 * callback.
	 */
	public final void showNoticeDialog() {
		AlertDialog dialog = new AlertDialog.Builder(
				getSherlockActivity()).create();
		dialog.setTitle(getString(PrimaryResourceIds.dialog_title));
		dialog.setMessage(getString(PrimaryResourceIds.notice_message));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(PrimaryResourceIds.confirm),
				new ClearSubscribeClickListener(this));
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(PrimaryResourceIds.cancel),
				new CancelClickListener(this));

		dialog.show();
	}
}
