/*
 * Robolectric tests for start-up. The launcher intent is resolved through the package manager and
 * followed from SplashActivity to TabManagerActivity; the tests then check the tabs, the
 * download-notice intent, missing external storage and an unreachable server. Each tab screen is a
 * child activity in main.localActivityManager, keyed by the tags "1" to "5", and fragment()
 * reaches a tab's fragment through that activity's support fragment manager. ApiServer is the test
 * server: its featured content is set before the start, and stop() and start() switch it off and
 * on to drive the error and retry paths.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.altatro.ting.AppTestCase;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.R;
import com.altatro.ting.ViewIds;
import com.altatro.ting.server.ApiServer;
import com.altatro.ting.ui.fragment.CategoryListFragment;
import com.altatro.ting.ui.fragment.ChannelCacheListFragment;
import com.altatro.ting.ui.fragment.FeatureFragment;
import com.altatro.ting.ui.fragment.SettingFragmentView;
import com.altatro.ting.ui.fragment.StudyListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, main screen and its tabs, and the network-error screen. */
public class StartupTest extends AppTestCase {

	/** The launcher (from the package manager), followed to the main screen. */
	private static TabManagerActivity startFromLauncher() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher intent must point at the splash, not straight at the main screen.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The splash finishes by itself; the main screen's intent is read only after that.
		idleUntil("the splash to finish", new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		return startNext(splash, TabManagerActivity.class);
	}

	private static Fragment fragment(TabManagerActivity main, String tag, int id) {
		// getActivity returns the tab's activity only once that tab has been created. The cast
		// assumes every tab activity is a BaseActivity.
		return ((BaseActivity) main.localActivityManager.getActivity(tag)).getSupportFragmentManager().findFragmentById(id);
	}

	@Test
	public void launcherOpensMainScreenWithServerHomepage() throws Exception {
		ApiServer.setFeaturedArticles(ApiServer.FREE_ARTICLE, ApiServer.PAID_ARTICLE);
		ApiServer.setFeaturedChannels(ApiServer.CHANNEL);
		TabManagerActivity main = startFromLauncher();
		final View feature = fragment(main, "1", R.id.feature_fragment).getView();
		// Waits until the pager has two pages, one for each featured article, at least one page
		// view exists, and that page's image has loaded a drawable.
		idleUntil("the featured articles", new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) feature.findViewById(ViewIds.feature_pager);
				return pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0
						&& ((ImageView) pager.getChildAt(0).findViewById(ViewIds.pageImage)).getDrawable() != null;
			}
		});
		// header view, "subscribed" header, empty row, "more" header, the featured channel
		ListView list = (ListView) feature.findViewById(ViewIds.feature_list);
		// The five rows listed above; index 4 is the featured channel, and its title must not be
		// empty.
		assertEquals(5, list.getAdapter().getCount());
		View channelRow = list.getAdapter().getView(4, null, list);
		assertTrue(((TextView) channelRow.findViewById(ViewIds.title_text)).getText().length() > 0);
		// On the home tab, the action bar carries that tab's title.
		assertEquals(main.getString(PrimaryResourceIds.tab_feature_title), main.getSupportActionBar().getTitle());
	}

	@Test
	public void eachTabOpensItsScreen() throws Exception {
		TabManagerActivity main = startFromLauncher();
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		String[] tags = { "1", "2", "3", "4", "5" };
		Class[] screens = { FeatureActivity.class, CategoryListActivity.class, ChannelCacheListActivity.class,
				StudyListActivity.class, SettingListActivity.class };
		int[] fragmentIds = { R.id.feature_fragment, ViewIds.category_list_fragment, R.id.channel_cache_list_fragment,
				R.id.study_list_fragment, R.id.setting_list_fragment };
		Class[] fragments = { FeatureFragment.class, CategoryListFragment.class, ChannelCacheListFragment.class,
				StudyListFragment.class, SettingFragmentView.class };
		int[] titles = { PrimaryResourceIds.tab_feature_title, PrimaryResourceIds.tab_category_title,
				PrimaryResourceIds.tab_channel_title, PrimaryResourceIds.tab_study_title, PrimaryResourceIds.tab_settings_title };
		View[] badges = { main.featureTabBadge, main.categoryTabBadge, main.channelTabBadge, main.studyTabBadge,
				main.settingsTabBadge };
		// Walks the tabs from "5" down to "1". For each one, the hosted activity and its fragment
		// must be the expected classes and be shown, the action bar must carry the tab's title,
		// and only the badge at the same index may be visible.
		for (int i = tags.length - 1; i >= 0; i--) {
			tabHost.setCurrentTabByTag(tags[i]);
			// Gives the tab switch time to create and show the child activity before it is read.
			idleFor(50);
			BaseActivity screen = (BaseActivity) main.localActivityManager.getActivity(tags[i]);
			assertEquals(screens[i], screen.getClass());
			assertTrue(screen.getWindow().getDecorView().isShown());
			Fragment fragment = screen.getSupportFragmentManager().findFragmentById(fragmentIds[i]);
			assertEquals(fragments[i], fragment.getClass());
			assertTrue(fragment.getView().isShown());
			assertEquals(main.getString(titles[i]), main.getSupportActionBar().getTitle());
			for (int j = 0; j < badges.length; j++) {
				assertEquals(i == j, badges[j].getVisibility() == View.VISIBLE);
			}
		}
	}

	@Test
	public void downloadNoticeOpensLocalTab() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabManagerActivity.class);
		// The "open_local_channel" action makes the main screen open on tab "3" with the
		// local-channel list.
		intent.putExtra("action", "open_local_channel");
		TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class, intent).setup().get();
		assertEquals("3", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		assertTrue(main.localActivityManager.getActivity("3") instanceof ChannelCacheListActivity);
	}

	@Test
	public void unmountedStorageIsSaidAndItsOkClosesTheMainScreen() throws Exception {
		// With the storage unmounted, the main screen shows the storage_unavailable dialog at
		// once, and its OK button finishes the screen.
		ShadowEnvironment.setExternalStorageState("unmounted");
		TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.storage_unavailable), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFinishing(main);
	}

	@Test
	public void serverDownWithNothingStoredShowsNetworkErrorUntilRetryReachesIt() throws Exception {
		// With the server down and nothing stored, the main screen gives up, finishes and starts
		// NetWorkErrorActivity.
		ApiServer.stop();
		final TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		idleUntil("the main screen to give up", new Callable<Boolean>() {
			public Boolean call() {
				return main.isFinishing();
			}
		});
		final NetWorkErrorActivity error = startNext(main, NetWorkErrorActivity.class);
		// Retry while the server is still down: the button comes back with a toast.
		final View retry = error.findViewById(ViewIds.retry_button);
		retry.performClick();
		// Retry hides the button at once. While the server is still down, the button comes back
		// with the load_failed toast and the error screen stays open.
		assertEquals(View.GONE, retry.getVisibility());
		idleUntil("the retry button", new Callable<Boolean>() {
			public Boolean call() {
				return retry.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(error.getString(PrimaryResourceIds.load_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(error.isFinishing());

		// Once the server is back, retry finishes the error screen and starts the main screen
		// again.
		ApiServer.start();
		retry.performClick();
		idleUntil("the retry to open the main screen", new Callable<Boolean>() {
			public Boolean call() {
				return error.isFinishing();
			}
		});
		startNext(error, TabManagerActivity.class);
	}

	@Test
	public void serverDownWithCategoriesStoredStaysOnMainScreen() throws Exception {
		// A first start with the server up stores the homepage; the category-list request is taken
		// as the sign that it was fetched.
		startFromLauncher();
		idleUntil("the homepage to be stored", new Callable<Boolean>() {
			public Boolean call() {
				return ApiServer.requests().contains("GET api.media-app.example/api/v3/channel/catelist");
			}
		});
		ApiServer.stop();
		final TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		// After 1500 ms of idling with the server down, the new main screen neither finishes nor
		// starts another activity, unlike the case with nothing stored.
		idleFor(1500);
		assertFalse(main.isFinishing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
