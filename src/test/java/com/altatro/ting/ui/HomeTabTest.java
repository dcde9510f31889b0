/*
 * Robolectric tests of the home tab: each test opens the main screen through the splash screen,
 * waits for the asynchronous homepage load from the server replacement with idleUntil, and then
 * reads the carousel, its page indicator and the channel list. The static helpers look up tab "1"
 * on every call and then find its views, so they follow whichever main screen they are passed.
 * Some tests hold the server replacement's class lock to freeze the load at a chosen moment.
 * startSubscribed stores a subscribed user's data and then starts the app again, so the list it
 * returns is built from what the first start stored.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.R;
import com.altatro.ting.ViewIds;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.provider.ChannelContract;
import com.altatro.ting.server.ApiServer;
import com.altatro.ting.ui.view.CountIndicatorView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: FeatureActivity, tab "1" of the main screen, with FeatureFragment's
 * featured carousel and channel rows, against the server replacement.
 */
public class HomeTabTest extends HomeTestCase {
	static FeatureActivity home(TabManagerActivity main) {
		// The cast throws ClassCastException if the activity under tag "1" is of another type, so
		// a change in the tab order fails here first.
		return (FeatureActivity) main.localActivityManager.getActivity("1");
	}

	static ViewPager pager(TabManagerActivity main) {
		return (ViewPager) home(main).findViewById(ViewIds.feature_pager);
	}

	static ListView list(TabManagerActivity main) {
		return (ListView) home(main).findViewById(ViewIds.feature_list);
	}

	/** Waits until the carousel shows that many pages (its page views added). */
	static void awaitPages(final TabManagerActivity main, final int pages) throws Exception {
		// Both conditions are needed: the adapter's count can reach the goal before the pager has
		// added any page views, and the touch and image checks need real children.
		idleUntil("a carousel of " + pages + " pages", new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = pager(main);
				return pager.getAdapter().getCount() == pages && pager.getChildCount() > 0;
			}
		});
	}

	/** Waits until the list knows that many rows (the carousel header included). */
	static void awaitRows(final ListView list, final int rows) throws Exception {
		idleUntil(rows + " rows on the home tab", new Callable<Boolean>() {
			public Boolean call() {
				// The count includes the carousel header row. For example, a subscribed start
				// waits for 8: the header, "My subscriptions", two subscribed channels, "More
				// channels" and three featured channels.
				return list.getCount() == rows;
			}
		});
	}

	/** The dots the page indicator draws. */
	static int dots(CountIndicatorView view) throws Exception {
		// Reads the view's private field by reflection. If that field is renamed or removed, this
		// throws NoSuchFieldException instead of failing an assertion.
		Field count = CountIndicatorView.class.getDeclaredField("count");
		count.setAccessible(true);
		return count.getInt(view);
	}

	static void touch(View view, int action, float x, long downTime, long time) {
		// The event is placed at the vertical middle of the view, with no modifier keys. It is
		// recycled after dispatch, so it must not be kept or used afterwards.
		MotionEvent e = MotionEvent.obtain(downTime, time, action, x, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Waits until the startup load has stored the subscribed channels' articles. */
	static void awaitStartupLoad(final TabManagerActivity main) throws Exception {
		idleUntil("the startup load", new Callable<Boolean>() {
			public Boolean call() {
				// Counts the stored articles of the paid channel on each poll and closes the
				// cursor each time, so repeated polls leave no open cursors.
				Cursor c = main.getContentResolver().query(ArticleContract.buildChannelUri(ApiServer.PAID_CHANNEL),
						null, null, null, null);
				int n = c.getCount();
				c.close();
				return n == 4;
			}
		});
		// The extra idle time lets work that is still pending after the fourth row appears run
		// before the caller continues.
		idleFor(200);
	}

	/** A user whose subscriptions (channel 11 and the unbought paid one) the app has stored. */
	TabManagerActivity startSubscribed(ContentValues channelChange) throws Exception {
		// The subscriptions are added on the server side before the app opens, so the startup load
		// sees them.
		ApiServer.User ann = loginAs("ann");
		ann.subscriptions.add(ApiServer.CHANNEL);
		ann.subscriptions.add(ApiServer.PAID_CHANNEL);
		TabManagerActivity main = openMain();
		awaitStartupLoad(main);
		// The change is applied only after the startup load, because an update matches only rows
		// that already exist. Both subscribed channels get the same values.
		if (channelChange != null) {
			main.getContentResolver().update(ChannelContract.buildChannelUri(ApiServer.CHANNEL), channelChange, null, null);
			main.getContentResolver().update(ChannelContract.buildChannelUri(ApiServer.PAID_CHANNEL), channelChange, null, null);
			idleFor(200);
		}
		// the app starts again
		mainController.pause().stop().destroy();
		// The second start reads the channels and articles that the first start stored. It waits
		// for the full eight rows before returning.
		main = openMain();
		awaitRows(list(main), 8);
		return main;
	}

	/**
	 * While the server's lock is held, the first start must show zero pages. After the lock is
	 * released, the same screen fills with five pages.
	 */
	@Test
	public void featuredCarouselFromTheHomepageSync() throws Exception {
		TabManagerActivity main;
		// the server replacement answers under its class lock: held, the home tab opens empty
		synchronized (ApiServer.class) {
			main = openMain();
			assertEquals(0, pager(main).getAdapter().getCount());
		}
		awaitPages(main, 5);
		ViewPager pager = pager(main);
		CountIndicatorView indicator = (CountIndicatorView) home(main).findViewById(ViewIds.feature_indicator);
		assertEquals(5, dots(indicator));
		assertEquals(0, indicator.getSelectedIndex());

		// A click on the indicator moves to the next page, here from 0 to 1. Both the pager and
		// the indicator's selection must follow.
		indicator.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, indicator.getSelectedIndex());

		// a swipe to the left
		long down = SystemClock.uptimeMillis();
		// The swipe starts down at 0.9 of the width, makes five moves of 0.16 width 10 ms apart
		// (ending at 0.1 width), and lifts 60 ms after the touch began. This leftward drag of 0.8
		// width moves the pager from page 1 to page 2.
		float w = pager.getWidth();
		touch(pager, MotionEvent.ACTION_DOWN, w * 0.9f, down, down);
		for (int i = 1; i <= 5; i++) {
			touch(pager, MotionEvent.ACTION_MOVE, w * (0.9f - 0.16f * i), down, down + 10 * i);
		}
		touch(pager, MotionEvent.ACTION_UP, w * 0.1f, down, down + 60);
		// The idle time lets the pager's settle scroll finish before the current item is read.
		idleFor(500);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, indicator.getSelectedIndex());
		// the title band follows the page: its article's special title
		assertEquals("Premium Classic", ((TextView) home(main).findViewById(ViewIds.feature_title)).getText().toString());

		// a tap opens the article of that page (the pages go newest first)
		down = SystemClock.uptimeMillis();
		// The down and up events share one x position and are 50 ms apart with no move between
		// them, so the pager treats them as a tap on page 2.
		touch(pager, MotionEvent.ACTION_DOWN, w / 2, down, down);
		touch(pager, MotionEvent.ACTION_UP, w / 2, down, down + 50);
		idleFor(400);
		// started consumes the next started intent, so any earlier start that was left unread
		// would make this assertion fail.
		assertEquals("22-04", started(ReaderActivity.class).getStringExtra("articleId"));
	}

	@Test
	public void theCarouselOfARestoredMainScreenShowsItsImages() throws Exception {
		awaitPages(openMain(), 5);
		// the screen's state is saved as it is left (before its stop, as the app's Android versions
		// do), then the system ends the process and restores the screen from that state
		mainController.saveInstanceState(new Bundle()).recreate();
		// After recreate, the controller holds a new activity, so the pager must be looked up
		// again. The old main reference would point to the destroyed screen.
		final ViewPager pager = pager(mainController.get());
		idleUntil("the pages' images", new Callable<Boolean>() {
			public Boolean call() {
				// The loop returns true on an empty pager, so the final check on the child count
				// is what stops an unfilled carousel from passing.
				for (int i = 0; i < pager.getChildCount(); i++) {
					if (((ImageView) pager.getChildAt(i).findViewById(ViewIds.pageImage)).getDrawable() == null) {
						return false;
					}
				}
				return pager.getChildCount() > 0;
			}
		});
	}

	@Test
	public void theIndicatorDrawsTheColorsItsLayoutSets() throws Exception {
		// Builds the view alone from an attribute set, with red as the selected color and green as
		// the normal color. The attribute values are equal to Color.RED and Color.GREEN, so the
		// recorded colors compare exactly.
		CountIndicatorView indicator = new CountIndicatorView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.selectedColor, "#FFFF0000")
						.addAttribute(R.attr.normalColor, "#FF00FF00").build());
		final List<Integer> colors = new ArrayList<Integer>();
		// The overridden drawCircle records each paint's color in draw order and draws nothing, so
		// the list gives one entry per dot, from left to right.
		indicator.draw(new Canvas(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				colors.add(paint.getColor());
			}
		});
		// six dots, the fourth selected
		assertEquals(Arrays.asList(Color.GREEN, Color.GREEN, Color.GREEN, Color.RED, Color.GREEN, Color.GREEN), colors);
	}

	@Test
	public void subscribedChannelsThenMoreChannels() throws Exception {
		TabManagerActivity main = startSubscribed(null);
		ListView list = list(main);
		// text joins the shown texts with '|'. The subscribed rows carry no leading unread count
		// because the subscribe time is left as stored.
		assertEquals("My subscriptions|", text(row(list, 1)));
		assertTrue(text(row(list, 2)).startsWith("Daily English News|30 articles|"));
		assertTrue(text(row(list, 3)).startsWith("Premium Classics|"));
		assertEquals("More channels|", text(row(list, 4)));
		assertTrue(text(row(list, 5)).startsWith("Daily English News|"));
		assertTrue(text(row(list, 6)).startsWith("Fables for Listening|"));
		assertTrue(text(row(list, 7)).startsWith("Premium Classics|"));
		// the unbought paid row shows no unread count: its title still has a width beside the buy icon
		assertTrue(row(list, 7).findViewById(ViewIds.title_text).getWidth() > 0);

		// Each clickRow is followed by started, which consumes that one intent, so the clicks are
		// checked one at a time and in order.
		clickRow(list, 2);
		assertEquals(ApiServer.CHANNEL, started(ArticlesActivity.class).getStringExtra("channelId"));
		clickRow(list, 6);
		assertEquals("21", started(ArticlesActivity.class).getStringExtra("channelId"));
		// the paid channel is not bought: subscribed or featured, it goes to the purchase
		clickRow(list, 3);
		// Only the target class is checked. Both the subscribed row and the featured row of the
		// unbought paid channel must lead to the purchase screen.
		started(PurchaseActivity.class);
		clickRow(list, 7);
		started(PurchaseActivity.class);
	}

	@Test
	public void refreshReloadsTheHomepage() throws Exception {
		TabManagerActivity main = openMain();
		awaitPages(main, 5);
		// The server replacement is changed after the first load, so only the refresh can bring
		// the two-page carousel and the single featured channel.
		ApiServer.setFeaturedArticles("21-04", ApiServer.PAID_CHANNEL_ARTICLE);
		ApiServer.setFeaturedChannels("21");

		refreshButton(main).performClick();
		awaitPages(main, 2);
		// The pages can change before the refresh ends, so the test waits for its toast before
		// reading the list.
		idleUntil("the refresh to end", new Callable<Boolean>() {
			public Boolean call() {
				return "Updated.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		ListView list = list(main);
		// Five rows after the refresh: the header, "My subscriptions", the no-subscriptions row,
		// "More channels" and the one featured channel, which is row 4.
		awaitRows(list, 5);
		assertTrue(text(row(list, 4)).startsWith("Fables for Listening|"));
	}

	@Test
	public void backOnTheHomeTabAsksWhetherToExit() throws Exception {
		TabManagerActivity main = openMain();
		// Back is sent as a down event followed by an up event on the main screen, as the hardware
		// key would send it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		assertEquals("Do you want to exit Ting?", shadowOf(dialog).getMessage().toString());
		// (its Exit button ends the process)
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleFor(100);
		// After the negative button, the dialog must be dismissed while neither the main screen
		// nor the home tab is finishing.
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing() || home(main).isFinishing());
	}

	// ---- the rules the jobs rest on

	@Test
	public void noSubscriptionRowOpensTheCategoriesAndNextWrapsAround() throws Exception {
		// Without subscriptions there are seven rows: the header, "My subscriptions", the
		// no-subscriptions row at position 2, "More channels" and three featured channels.
		TabManagerActivity main = openMain();
		awaitPages(main, 5);
		ListView list = list(main);
		awaitRows(list, 7);
		assertEquals("No subscriptions yet. Tap here to find channels.|", text(row(list, 2)));
		clickRow(list, 2);
		// The extra defaults to false here, so the assertion also fails if the extra is missing.
		assertTrue(started(CategoryListActivity.class).getBooleanExtra("isPopView", false));
		// the next button on the last page goes back to the first
		CountIndicatorView indicator = (CountIndicatorView) home(main).findViewById(ViewIds.feature_indicator);
		// Page 4 is the last of five. The indicator must follow setCurrentItem before its click
		// wraps the pager to page 0.
		pager(main).setCurrentItem(4);
		assertEquals(4, indicator.getSelectedIndex());
		indicator.performClick();
		assertEquals(0, pager(main).getCurrentItem());
	}

	@Test
	public void unreadCountsAndTheUpdateAfterARefresh() throws Exception {
		// subscribed before their stored articles came out (subscribed now: nothing is newer)
		ContentValues old = new ContentValues();
		// A subscribe time of 0 makes every stored article newer than the subscription, so all of
		// them count as unread.
		old.put("subscribe_time", 0L);
		TabManagerActivity main = startSubscribed(old);
		ListView list = list(main);
		// 25 stored unopened articles; under 10 gets a leading space; featured ones count nothing
		assertTrue(text(row(list, 2)).startsWith("25|Daily English News|"));
		assertTrue(text(row(list, 3)).startsWith(" 4|Premium Classics|"));
		assertTrue(text(row(list, 5)).startsWith("Daily English News|"));

		// one of them opened (the observer of channels sees nothing); the categories tab's refresh
		// ends with the update (refreshHandler message 2) that reloads the home tab
		ContentValues opened = new ContentValues();
		// open_count is set to 1 on a single article. The expected effect is that the channel's
		// count drops from 25 to 24 once the home tab reloads.
		opened.put("open_count", 1);
		main.getContentResolver().update(ArticleContract.buildArticleUri(ApiServer.FREE_ARTICLE), opened, null, null);
		tab(main, "2");
		finishBackgroundWork();
		// refreshButton resolves the button as it is shown now, so this click reaches the
		// categories tab's refresh, not the home tab's.
		refreshButton(main).performClick();
		final String synced = main.getString(PrimaryResourceIds.sync_success);
		idleUntil("the category refresh to end", new Callable<Boolean>() {
			public Boolean call() {
				return synced.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The same list object is read again after switching back, so the reload must update the
		// existing view in place.
		tab(main, "1");
		assertTrue(text(row(list, 2)).startsWith("24|Daily English News|"));
		assertTrue(text(row(list, 3)).startsWith(" 4|Premium Classics|"));
	}

	@Test
	public void aRefreshWhileTheHomepageLoadsIsRefused() throws Exception {
		final TabManagerActivity main;
		// the server replacement answers under its class lock: held, the startup load waits
		synchronized (ApiServer.class) {
			main = openMain();
			// syncing turns true once the startup load is blocked on the held lock, so the refresh
			// click below is sure to fall inside the load.
			idleUntil("the startup load to ask for the homepage", new Callable<Boolean>() {
				public Boolean call() {
					return main.syncing;
				}
			});
			refreshButton(main).performClick();
			idleUntil("the refresh to be refused", new Callable<Boolean>() {
				public Boolean call() {
					return "Update failed.".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		}
		awaitPages(main, 5);
		int homepages = 0;
		// Exactly one homepage request must have been made: the refused refresh must not queue a
		// second request that runs after the lock is released.
		for (String request : ApiServer.requests()) {
			if (request.endsWith("/api/v3/media/homepage")) {
				homepages++;
			}
		}
		assertEquals(1, homepages);
	}

	@Test
	public void anOrientationChangeResizesTheCarousel() throws Exception {
		TabManagerActivity main = openMain();
		awaitPages(main, 5);
		// The pager's parent is the header whose layout width the screen sets. The portrait value
		// is kept so that a width that never changed cannot pass.
		View header = (View) pager(main).getParent();
		int portrait = header.getLayoutParams().width;
		RuntimeEnvironment.setQualifiers("+land");
		mainController.configurationChange();
		idleFor(100);
		int width = home(main).getResources().getDisplayMetrics().widthPixels;
		// Checking that the widths differ first makes the following equality prove that the header
		// was resized, not just left unchanged.
		assertNotEquals(portrait, width);
		assertEquals(width, header.getLayoutParams().width);
	}
}
