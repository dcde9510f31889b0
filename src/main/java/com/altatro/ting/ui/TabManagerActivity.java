/*
 * Main tabbed screen. onCreate builds the LocalActivityManager and the TabHost and stops with a
 * closing dialog when external storage is missing. Otherwise it creates the five tab indicators,
 * registers three local receivers and starts InitDataTask and AutoCleanCacheTask. The option menu
 * depends on the current tab tag and on the refreshing flag, which UpdateTask and SyncTask toggle
 * through showRefreshProgress and hideRefreshProgress. Lifecycle calls and the back key are
 * forwarded to the child activities, and onDestroy undoes the receiver registrations.
 */
package com.altatro.ting.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.R;
import com.altatro.ting.MenuIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.AppConstants;
import com.altatro.ting.data.FrdicApi;
import com.altatro.ting.util.AppUtils;
import com.altatro.ting.util.ImageLoader;
import com.altatro.ting.util.MediaFiles;
import com.manuelpeinado.refreshactionitem.ProgressIndicatorType;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The main screen. A TabHost with tags "1" to "5" runs FeatureActivity, CategoryListActivity,
 * ChannelCacheListActivity, StudyListActivity and SettingListActivity through its own
 * LocalActivityManager. At start it loads the homepage and the stored data (InitDataTask) and
 * cleans old downloads (AutoCleanCacheTask). The feature and category tabs have a refresh item.
 */
public class TabManagerActivity extends BaseActivity implements RefreshActionItem.RefreshActionListener {
	/**
	 * Bundle key under which the child activities' saved states are stored and later read back in
	 * onCreate.
	 */
	private static final String STATES_KEY = "android:states";

	/**
	 * Written by LoadJsTask and read by ReaderActivity.
	 */
	public static String currentTabTag;
	/**
	 * Static, and replaced by every onCreate that finds storage mounted.
	 */
	public static FrdicApi mediaApi;
	/**
	 * Built once, from the application context, and kept across activity instances.
	 */
	private static ImageLoader imageLoader;

	/**
	 * Held true while a homepage fetch runs (InitDataTask, UpdateTask).
	 */
	boolean syncing;
	/**
	 * Held true while a category fetch runs (InitDataTask, SyncTask).
	 */
	boolean fetchingCategories;
	/**
	 * The same object as this; set at the start of onCreate.
	 */
	Context context;
	/**
	 * Message 2, sent when a refresh ends, tells the feature list to reload.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored.
			if (msg.what == 2) {
				LocalBroadcastManager.getInstance(TabManagerActivity.this).sendBroadcast(
						new Intent(AppConstants.actionSubscribeUpdate));
			}
		}
	};
	/**
	 * Badge views found inside each tab indicator.
	 */
	View featureTabBadge;
	View categoryTabBadge;
	View channelTabBadge;
	View studyTabBadge;
	View settingsTabBadge;
	/**
	 * Created in single mode (true), so only one child activity is resumed at a time.
	 */
	LocalActivityManager localActivityManager;
	private TabHost tabHost;
	/**
	 * Read by onCreateOptionsMenu for the refresh item's state.
	 */
	private boolean refreshing = false;

	/**
	 * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver menuRefreshReceiver = new MenuRefreshReceiver(this);
	private BroadcastReceiver serviceRestartReceiver = new ServiceRestartReceiver(this);
	private BroadcastReceiver showToastReceiver = new ShowToastReceiver(this);

	/**
	 * The image loader of the lists. Null until the first TabManagerActivity is created.
	 */
	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * Blocking GET that returns the body, or null on any error. Call it off the UI thread.
	 */
	public static String fetchUrlText(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("GET");
			// Only 200 counts; any other code, 204 included, gives null.
			if (con.getResponseCode() != 200) {
				return null;
			}
			// The body is always read as UTF-8, whatever charset the server sends.
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line endings and each line gets '\n' back, so a body "a\r\nb"
				// returns as "a\nb\n".
				builder.append(line).append('\n');
			}
			reader.close();
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_tab_manager);

		// The manager must exist and receive dispatchCreate before setup, which needs it for tabs
		// whose content is an Intent; saved child states come from STATES_KEY.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState != null ? savedInstanceState.getBundle(STATES_KEY) : null);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(localActivityManager);

		// Without storage there is no library or database: OK and cancel both close the app.
		if (!MediaFiles.isExternalStorageMounted()) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(getString(PrimaryResourceIds.dialog_title));
			dialog.setMessage(getString(R.string.storage_unavailable));
			dialog.setButton(getString(android.R.string.ok), new FinishOnClickListener(this));
			dialog.setOnCancelListener(new FinishOnCancelListener(this));
			dialog.show();
			// Returning here leaves the tabs, receivers and load tasks unset.
			return;
		}

		mediaApi = AppUtils.createMediaApi(this);
		// Later instances reuse the first loader.
		if (imageLoader == null) {
			imageLoader = new ImageLoader(getApplicationContext());
		}

		// Every badge must exist before the first tab is added, because adding it already runs
		// TabChangeListener.
		View featureIndicator = createIndicator(PrimaryResourceIds.tab_feature_title, android.R.drawable.ic_menu_today);
		View categoryIndicator = createIndicator(PrimaryResourceIds.tab_category_title, android.R.drawable.ic_menu_sort_by_size);
		View channelIndicator = createIndicator(PrimaryResourceIds.tab_channel_title, android.R.drawable.ic_menu_save);
		View studyIndicator = createIndicator(PrimaryResourceIds.tab_study_title, android.R.drawable.ic_menu_edit);
		View settingsIndicator = createIndicator(PrimaryResourceIds.tab_settings_title, android.R.drawable.ic_menu_preferences);
		featureTabBadge = featureIndicator.findViewById(R.id.tab_badge);
		categoryTabBadge = categoryIndicator.findViewById(R.id.tab_badge);
		channelTabBadge = channelIndicator.findViewById(R.id.tab_badge);
		studyTabBadge = studyIndicator.findViewById(R.id.tab_badge);
		settingsTabBadge = settingsIndicator.findViewById(R.id.tab_badge);
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		// The tags matter: onCreateOptionsMenu, onRefreshButtonClick and openLocalChannel pick
		// tabs by these strings.
		addTab("1", featureIndicator, FeatureActivity.class);
		addTab("2", categoryIndicator, CategoryListActivity.class);
		addTab("3", channelIndicator, ChannelCacheListActivity.class);
		addTab("4", studyIndicator, StudyListActivity.class);
		addTab("5", settingsIndicator, SettingListActivity.class);

		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.registerReceiver(menuRefreshReceiver, new IntentFilter(AppConstants.actionSubscribeChange));
		IntentFilter loginFilter = new IntentFilter(AppConstants.actionLoginSuccess);
		loginFilter.addAction(AppConstants.actionLoginOut);
		// Both login and logout go to the same receiver.
		broadcastManager.registerReceiver(serviceRestartReceiver, loginFilter);
		broadcastManager.registerReceiver(showToastReceiver, new IntentFilter(AppConstants.actionDownloadArticleFinish));

		// Runs after the tabs exist, so switching to tag "3" can succeed.
		openLocalChannel(getIntent());

		InitDataTask initTask = new InitDataTask(this, (byte) 0);
		AutoCleanCacheTask cleanTask = new AutoCleanCacheTask(this, (byte) 0);
		if (AppUtils.hasHoneycomb()) {
			// On the thread pool both tasks run side by side instead of one after the other.
			initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
			cleanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
		} else {
			initTask.execute(new Void[] { null });
			cleanTask.execute(new Void[] { null });
		}
		EudicApplication.updateClockService(this);
	}

	private View createIndicator(int titleId, int iconId) {
		// Inflated against the tab widget for its layout params but not attached; the TabHost
		// attaches it when the tab is added.
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.tab_label)).setText(titleId);
		((ImageView) indicator.findViewById(R.id.tab_icon)).setImageResource(iconId);
		return indicator;
	}

	private void addTab(String tag, View indicator, Class activityClass) {
		// Each tab's content is an Intent, so its activity is started through the
		// LocalActivityManager under that tag.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator)
				.setContent(new Intent(this, activityClass)));
	}

	/**
	 * The download-finished notification opens the main screen with action=open_local_channel.
	 */
	private void openLocalChannel(Intent intent) {
		// Calling equals on the constant lets a missing extra, which is null, fall through.
		if (AppConstants.keyOpenLocalChannel.equals(intent.getStringExtra("action"))) {
			tabHost.setCurrentTabByTag("3");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this newer intent.
		setIntent(intent);
		openLocalChannel(intent);
	}

	/**
	 * SyncTask and UpdateTask call these on the UI thread. While refreshing is set, the refresh
	 * item shows its progress.
	 */
	void showRefreshProgress() {
		refreshing = true;
		// Invalidating rebuilds the menu, so onCreateOptionsMenu shows the new state.
		supportInvalidateOptionsMenu();
	}

	void hideRefreshProgress() {
		refreshing = false;
		supportInvalidateOptionsMenu();
	}

	/**
	 * Called by InitDataTask on its worker thread when nothing could be loaded.
	 */
	void showNetworkError() {
		// Posted to the UI thread because the caller is a worker; finish() keeps back from
		// returning to this screen.
		runOnUiThread(new Runnable() {
			public void run() {
				startActivity(new Intent(TabManagerActivity.this, NetWorkErrorActivity.class));
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String tag = tabHost.getCurrentTabTag();
		// Only the feature tab (UpdateTask) and the category tab (SyncTask) can be refreshed.
		if ("1".equals(tag) || "2".equals(tag)) {
			getSupportMenuInflater().inflate(MenuIds.channels_menu, menu);
			MenuItem refreshMenuItem = menu.findItem(ViewIds.menu_refresh);
			RefreshActionItem refreshItem = (RefreshActionItem) refreshMenuItem.getActionView();
			refreshItem.setMenuItem(refreshMenuItem);
			refreshItem.setProgressIndicatorType(ProgressIndicatorType.INDETERMINATE);
			refreshItem.setRefreshActionListener(this);
			// The new item takes the current refreshing state, so a rebuild during a refresh keeps
			// the spinner.
			refreshItem.showProgress(refreshing);
		}
		return super.onCreateOptionsMenu(menu);
	}

	public void onRefreshButtonClick(RefreshActionItem sender) {
		AsyncTask task;
		// Any tag other than "1" starts SyncTask; since the item is shown only on tags "1" and
		// "2", that is the category tab.
		if ("1".equals(tabHost.getCurrentTabTag())) {
			task = new UpdateTask(this);
		} else {
			task = new SyncTask(this);
		}
		if (AppUtils.hasHoneycomb()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
		} else {
			task.execute(new Void[] { null });
		}
	}

	/**
	 * Back goes to the activity of the current tab, which asks before exiting.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The tag is null before any tab is added, as after the storage dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && tabHost.getCurrentTabTag() != null) {
			// A tab whose activity is not running yet gives null, and the event falls back to
			// super.
			Activity current = localActivityManager.getActivity(tabHost.getCurrentTabTag());
			if (current != null) {
				// Both down and up events go to the child; StudyListActivity, for example, opens
				// its exit question in onKeyDown.
				return current.dispatchKeyEvent(event);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Children learn of the rotation through a local broadcast.
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent(AppConstants.actionTabhostOrientationUpdate));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle step is passed on to the child activities after this activity's own step.
		localActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the children whether this pause ends the activity.
		localActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		localActivityManager.dispatchStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Child states are nested under STATES_KEY, so onCreate can hand them back to
		// dispatchCreate.
		Bundle state = localActivityManager.saveInstanceState();
		if (state != null) {
			outState.putBundle(STATES_KEY, state);
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
		// Unregistering a receiver that onCreate never registered, as after the storage dialog,
		// does nothing.
		broadcastManager.unregisterReceiver(menuRefreshReceiver);
		broadcastManager.unregisterReceiver(serviceRestartReceiver);
		broadcastManager.unregisterReceiver(showToastReceiver);
		super.onDestroy();
		// Children are destroyed after super.onDestroy, with the same finishing flag.
		localActivityManager.dispatchDestroy(isFinishing());
	}
}
