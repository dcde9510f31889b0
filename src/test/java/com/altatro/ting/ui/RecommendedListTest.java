/*
 * Tests the recommended-articles list reached from the last entry of the categories tab, against a
 * server replacement serving 47 articles newest first in pages of 25. openList walks from the main
 * screen to the list; awaitCount and position read its rows, and requested checks which page
 * queries reached the server. Tests drive paging by asking for the trailing loading row, and drive
 * downloads by running the subscribe service that the app only asks to start, because Robolectric
 * does not run started services.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altatro.ting.R;
import com.altatro.ting.TestEudicApplication;
import com.altatro.ting.server.ApiServer;
import com.altatro.ting.service.EudicTingSubscribeService;
import com.altatro.ting.util.MediaFiles;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommended list: FeatureHistoryListActivity, opened from the categories tab's
 * "-1025" entry, paging through the server replacement's recommended articles (47, newest first).
 */
public class RecommendedListTest extends HomeTestCase {
	/**
	 * 47 served articles fill page 0 with 25 and page 1 with 22; page 2 is empty.
	 */
	private static final int ALL = 47;

	/** Opens the list as the categories tab's last entry does. */
	ListView openList(TabManagerActivity main) throws Exception {
		CategoryListActivity categories = (CategoryListActivity) tab(main, "2");
		ListView entries = (ListView) categories.findViewById(android.R.id.list);
		int last = entries.getCount() - 1;
		// The last entry's text identifies it as the featured history entry before it is clicked.
		assertTrue(text(row(entries, last)).startsWith("Featured history|"));
		clickRow(entries, last);
		FeatureHistoryListActivity list = startNext(categories, FeatureHistoryListActivity.class);
		return (ListView) list.findViewById(android.R.id.list);
	}

	static void awaitCount(final ListView list, final int count) throws Exception {
		idleUntil(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == count;
			}
		});
	}

	/** The row of the article with that title prefix. */
	static int position(ListView list, String title) throws Exception {
		for (int i = 0; i < list.getCount(); i++) {
			if (text(row(list, i)).startsWith(title)) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	static boolean requested(String query) {
		for (String request : ApiServer.requests()) {
			// Matches on the query at the end, so the host and any prefix do not matter.
			if (request.endsWith("/RecommendList/?" + query)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the download service the app started, as the system would, until it is done. */
	static void runDownloads(final String uuid) throws Exception {
		// Robolectric only records the start request, so the test checks it is for the subscribe
		// service and then runs that service itself.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(EudicTingSubscribeService.class.getName(), start.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1.
		Robolectric.buildService(EudicTingSubscribeService.class, start).create().startCommand(0, 1);
		idleUntil("the download of " + uuid, new Callable<Boolean>() {
			public Boolean call() {
				return MediaFiles.hasAudioFile(uuid);
			}
		});
		// Idles a little more so the list can take in the finished download.
		idleFor(500);
	}

	/** Long-presses the row and picks the only entry of its menu, whose title is returned. */
	static String pickFromRowMenu(ListView list, int position) throws Exception {
		list.showContextMenuForChild(row(list, position));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The title is read before the click so it can be returned even if the click closes the
		// dialog.
		String title = menu.getListView().getAdapter().getItem(0).toString();
		shadowOf(menu).clickOnItem(0);
		idleFor(100);
		return title;
	}

	@Test
	public void pagesToTheEndThenOpensAnArticle() throws Exception {
		ListView list = openList(openMain());
		// the first page and the "loading more" row
		awaitCount(list, 25 + 1);
		assertTrue(requested("page=0&page_item=25"));
		assertTrue(text(row(list, 0)).startsWith("Day 30:"));
		// scrolled to its end, the list asks for the next page, then finds the end
		row(list, 25);
		// 25 + 22 = 47 articles plus the loading row makes 48.
		awaitCount(list, ALL + 1);
		assertTrue(requested("page=1&page_item=25"));
		row(list, ALL);
		// Page 2 comes back empty, so the loading row is removed and exactly 47 rows remain.
		awaitCount(list, ALL);
		assertTrue(requested("page=2&page_item=25"));

		clickRow(list, 0);
		assertEquals(ApiServer.FREE_ARTICLE, started(ReaderActivity.class).getStringExtra("articleId"));
	}

	@Test
	public void aPaidArticleAsksForLoginThenForThePurchase() throws Exception {
		ListView list = openList(openMain());
		awaitCount(list, 25 + 1);
		int paid = position(list, "Week 4:");
		// The paid article shows its type icon.
		assertEquals(View.VISIBLE, row(list, paid).findViewById(R.id.type_icon).getVisibility());

		clickRow(list, paid);
		// Signed out, the paid row asks for a login first; after login the same row leads to the
		// purchase screen.
		assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
		started(LoginActivity.class);
		loginAs("bob");
		clickRow(list, paid);
		started(PurchaseActivity.class);
	}

	@Test
	public void theItemMenusDownloadOpenAndDeleteAnArticle() throws Exception {
		ListView list = openList(openMain());
		awaitCount(list, 25 + 1);
		assertEquals("Download", pickFromRowMenu(list, 0));
		runDownloads(ApiServer.FREE_ARTICLE);

		// a downloaded article's action button opens its options
		row(list, 0).findViewById(R.id.action_button).performClick();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Open", options.getListView().getAdapter().getItem(0).toString());
		assertEquals("Delete download", options.getListView().getAdapter().getItem(1).toString());
		shadowOf(options).clickOnItem(0);
		assertEquals(ApiServer.FREE_ARTICLE, started(ReaderActivity.class).getStringExtra("articleId"));

		row(list, 0).findViewById(R.id.action_button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idleFor(200);
		// Deleting removes the audio file, and the row menu offers Download again.
		assertTrue(!MediaFiles.hasAudioFile(ApiServer.FREE_ARTICLE));
		assertEquals("Download", pickFromRowMenu(list, 0));
	}

	@Test
	public void unreachableServer() throws Exception {
		TabManagerActivity main = openMain();
		// Stopped before the list opens, so the very first page fails.
		ApiServer.stop();
		final ListView failed = openList(main);
		// the first page fails: the empty list says so and asks for no further page
		idleUntil("the load to fail", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) failed.getEmptyView()).getText().toString().startsWith("Could not load.");
			}
		});
		// The wait shows no further page request added rows; the count stays 0.
		idleFor(300);
		assertEquals(0, failed.getCount());

		ApiServer.start();
		ListView list = openList(main);
		awaitCount(list, 25 + 1);
		// Stopped after the first page, so only the next page fails: a toast, and the 26 rows are
		// kept.
		ApiServer.stop();
		row(list, 25);
		idleUntil("the next page to fail", new Callable<Boolean>() {
			public Boolean call() {
				return "The request failed. Please try again.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(25 + 1, list.getCount());
	}

	@Test
	public void leavingWhileAPageFailsClosesTheListQuietly() throws Exception {
		ListView list = openList(openMain());
		awaitCount(list, 25 + 1);
		FeatureHistoryListActivity screen = (FeatureHistoryListActivity) list.getContext();
		ApiServer.stop();
		// the list's last row asks for the next page
		screen.historyFragment.loadMore();
		TestEudicApplication.awaitBackgroundWork();
		screen.onBackPressed();
		close(screen);
		idleFor(200);
	}
}
