/*
 * Tests the clock feature under Robolectric. Clocks are stored through the content provider, and
 * the test drives the screens in order: settings tab, clock list, clock editor, channel picker and
 * the category browser. It then checks three things: the rows the provider holds, the start and
 * stop intents sent to the clock service, and the article the service opens in the reader. All
 * helpers share the one Robolectric application, so its queues of started activities and services
 * carry over between calls unless a helper drains them. The Timer helper reads private JDK fields
 * by reflection to see what the service scheduled.
 */
package com.altatro.ting.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.altatro.ting.AppTestCase;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.R;
import com.altatro.ting.ViewIds;
import com.altatro.ting.TestEudicApplication;
import com.altatro.ting.data.FrdicApi;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.Clock;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.provider.ChannelContract;
import com.altatro.ting.provider.ClockContract;
import com.altatro.ting.server.ApiServer;
import com.altatro.ting.service.EudicTingClockService;
import com.altatro.ting.ui.fragment.ClockEditFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import sun.misc.Unsafe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Clocks: the list from the settings tab, adding, editing, picking a channel, and the
 * clock service's task opening the reader.
 */
public class ClockTest extends AppTestCase {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static ContentResolver resolver() {
		return app().getContentResolver();
	}

	/** A stored clock, as a saved one is; "-1" is any channel. */
	static void storeClock(String time, String repeat, boolean enabled, String channel, long once) {
		// Columns are written directly. The time is stored unpadded ("7:5"), the repeat is a
		// seven-character mask from Monday to Sunday, and the last value is the once-only date in
		// milliseconds, left at 0 for repeating clocks.
		ContentValues v = new ContentValues();
		v.put("clock_time", time);
		v.put("clock_repeat", repeat);
		v.put("clock_enable", enabled ? 1 : 0);
		v.put("clock_channels", channel);
		v.put("clock_unrepeat_date", once);
		resolver().insert(ClockContract.CONTENT_URI, v);
	}

	static Clock onlyClock() {
		// Asserting a single row keeps later field checks from reading some other clock.
		ArrayList clocks = ProviderDao.getAllClocks(resolver());
		assertEquals(1, clocks.size());
		return (Clock) clocks.get(0);
	}

	/** What the app last told the clock service: true start, false stop, null nothing. */
	static Boolean clockService() {
		// The shadow keeps started and stopped intents in separate queues, so their relative order
		// is lost. Both queues are drained, so each call reports only what happened since the
		// previous call. A run with both a start and a stop fails rather than giving an ambiguous
		// answer.
		Boolean said = null;
		Intent i;
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			if (EudicTingClockService.class.getName().equals(i.getComponent().getClassName())) said = Boolean.TRUE;
		}
		while ((i = shadowOf(app()).getNextStoppedService()) != null) {
			if (EudicTingClockService.class.getName().equals(i.getComponent().getClassName())) {
				assertNull("both started and stopped", said);
				said = Boolean.FALSE;
			}
		}
		return said;
	}

	/** The main screen, once its start-up loading is done. */
	static TabManagerActivity startMainScreen() throws Exception {
		// setup() runs create, start and resume, but start-up loading continues asynchronously.
		// The preference key is used as the marker that it has finished.
		TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		idleUntil("the start's loading", new Callable<Boolean>() {
			public Boolean call() {
				return PreferenceManager.getDefaultSharedPreferences(app()).contains("key_subscribe_channel_update");
			}
		});
		return main;
	}

	/** Settings tab, then its clock row. */
	static ClockManagerActivity openClockList(TabManagerActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("5");
		// Tag "5" is the settings tab. Its screen is a child activity held by the tab host's local
		// activity manager, not a top-level activity.
		Activity settings = main.localActivityManager.getActivity("5");
		settings.findViewById(ViewIds.setting_clock_row).performClick();
		return startNext(settings, ClockManagerActivity.class);
	}

	static ListView clockList(ClockManagerActivity manager) {
		return ((ListFragment) manager.getSupportFragmentManager().findFragmentById(ViewIds.clock_list_fragment)).getListView();
	}

	static void tap(ListView list, int position) {
		// getChildAt indexes only the laid-out children, so the adapter position is shifted by the
		// first visible one. The row must be on screen, or the click gets a null view.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	static String text(ListView list, int position, int id) {
		// A fresh row is built from the adapter with no recycled view, so the text reflects the
		// adapter's current data even before the list lays out again. An id of 0 means the row
		// itself is the TextView, as in the channel picker's checked rows.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString();
	}

	static void pressBack(Activity screen) {
		// Both key events are sent because the platform's default back handling acts on key up.
		// The assertion confirms the screen really finished.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	/** Back on a screen started for a result; its result goes to the opener, as the system does. */
	static void backTo(Activity screen, Activity opener) {
		pressBack(screen);
		// Robolectric does not pass a finishing activity's result to its opener on its own.
		// receiveResult matches the screen's starting intent to the opener's request and calls its
		// result handler.
		shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	static ClockEditActivity editClock(ClockManagerActivity manager, int position) {
		tap(clockList(manager), position);
		return startNext(manager, ClockEditActivity.class);
	}

	static ListView editRows(ClockEditActivity edit) {
		return (ListView) edit.findViewById(R.id.list);
	}

	static TimePicker timePicker(ClockEditActivity edit) {
		return (TimePicker) edit.findViewById(R.id.picker);
	}

	/** The repeat row's dialog: the given days (0 Monday ... 6 Sunday) ticked or unticked, then OK. */
	static void toggleDays(ClockEditActivity edit, int... days) {
		// Row 0 of the editor is the repeat row, which opens a multi-choice dialog.
		tap(editRows(edit), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Idling lets the dialog finish showing and build its item list before items are clicked.
		// Each click flips that day's tick.
		ShadowLooper.idleMainLooper();
		for (int day : days) {
			shadowOf(dialog).clickOnItem(day);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void clockListFromSettingsSwitchesAndDeletesClocks() throws Exception {
		// Mask "1010000" ticks Monday and Wednesday. The list should pad the stored "7:5" to
		// "7:05".
		storeClock("7:5", "1010000", true, "-1", 0);
		TabManagerActivity main = startMainScreen();
		assertEquals("the main screen starts the clock service", Boolean.TRUE, clockService());

		ClockManagerActivity manager = openClockList(main);
		ListView list = clockList(manager);
		// Position 0 is the add row (tapping it opens "New alarm" in other tests), so one clock
		// gives a count of 2.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("7:05", text(list, 1, ViewIds.title));
		assertEquals("Mon Wed ", text(list, 1, ViewIds.repeat));

		CheckBox enable = (CheckBox) list.getChildAt(1).findViewById(ViewIds.enable_check);
		// Unticking the only enabled clock stores clock_enable 0 and stops the service. Ticking it
		// again starts the service.
		enable.performClick();
		assertEquals(0, onlyClock().clock_enable);
		assertEquals(Boolean.FALSE, clockService());
		enable.performClick();
		assertEquals(1, onlyClock().clock_enable);
		assertEquals(Boolean.TRUE, clockService());

		ClockEditActivity edit = editClock(manager, 1);
		edit.findViewById(R.id.deleteButton).performClick();
		// Delete asks for confirmation, and only the positive button removes the row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ProviderDao.getAllClocks(resolver()).isEmpty());
		assertTrue(edit.isFinishing());
		assertEquals(Boolean.FALSE, clockService());
		// With the clock gone, only the add row is left.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void addedClockIsSavedFromTheMenuAndListed() throws Exception {
		// A disabled weekend clock is stored so the test can check that adding a clock leaves the
		// existing one unchanged.
		storeClock("8:0", "0000011", false, "-1", 0);
		ClockManagerActivity manager = Robolectric.buildActivity(ClockManagerActivity.class).setup().get();
		// Position 0 is the add row, so this opens a blank editor.
		ClockEditActivity edit = editClock(manager, 0);
		assertEquals("New alarm", edit.getSupportActionBar().getTitle());
		timePicker(edit).setCurrentHour(6);
		timePicker(edit).setCurrentMinute(45);
		ListView rows = editRows(edit);
		// A new clock's channel is "-1", shown as "Any channel".
		assertEquals("Any channel", text(rows, 1, ViewIds.value));

		// A new clock starts with Monday to Friday ticked. Toggling days 0, 1 and 5 unticks Monday
		// and Tuesday and ticks Saturday, leaving Wed to Sat, which is mask "0011110".
		toggleDays(edit, 0, 1, 5);
		assertEquals("Wed Thu Fri Sat ", text(rows, 0, ViewIds.value));

		shadowOf(edit).clickMenuItem(R.id.save_clock);
		ShadowLooper.idleMainLooper();
		assertTrue(edit.isFinishing());
		ArrayList clocks = ProviderDao.getAllClocks(resolver());
		// The new clock is expected first in the provider's order, ahead of the older 8:00 one,
		// and the list mirrors that order.
		Clock added = (Clock) clocks.get(0);
		assertEquals("6:45", added.clock_time);
		assertEquals("0011110", added.clock_repeat);
		assertEquals(1, added.clock_enable);
		assertEquals("-1", added.channels);
		assertEquals("the clock that was off stays off", 0, ((Clock) clocks.get(1)).clock_enable);
		// The new clock is enabled, so saving starts the service even though the older clock is
		// off.
		assertEquals(Boolean.TRUE, clockService());
		ListView list = clockList(manager);
		assertEquals("6:45", text(list, 1, ViewIds.title));
		assertEquals("8:00", text(list, 2, ViewIds.title));
	}

	@Test
	public void editedClockIsSavedOnBack() throws Exception {
		// The clock is disabled, so saving it on back must stop the service rather than start it.
		storeClock("7:5", "0000011", false, "-1", 0);
		ClockManagerActivity manager = Robolectric.buildActivity(ClockManagerActivity.class).setup().get();
		ClockEditActivity edit = editClock(manager, 1);
		assertEquals("Edit alarm", edit.getSupportActionBar().getTitle());
		assertEquals(7, (int) timePicker(edit).getCurrentHour());
		assertEquals(5, (int) timePicker(edit).getCurrentMinute());
		assertEquals("Sat Sun ", text(editRows(edit), 0, ViewIds.value));
		timePicker(edit).setCurrentHour(21);
		timePicker(edit).setCurrentMinute(30);

		pressBack(edit);
		ShadowLooper.idleMainLooper();
		Clock clock = onlyClock();
		assertEquals("21:30", clock.clock_time);
		assertEquals("0000011", clock.clock_repeat);
		// Editing the time leaves the repeat mask and the enabled flag as they were.
		assertEquals(0, clock.clock_enable);
		assertEquals(Boolean.FALSE, clockService());
		assertEquals("21:30", text(clockList(manager), 1, ViewIds.title));
	}

	@Test
	public void channelFoundByBrowsingCategoriesIsPicked() throws Exception {
		storeClock("7:5", "0000011", true, "-1", 0);
		ClockManagerActivity manager = openClockList(startMainScreen());
		ClockEditActivity edit = editClock(manager, 1);
		tap(editRows(edit), 1);
		ClockChannelPickerActivity picker = startNext(edit, ClockChannelPickerActivity.class);
		final ListView channels = picker.getListView();
		// With nothing subscribed, the picker shows the any-channel row and one more row. Tapping
		// that second row opens the category browser.
		assertEquals(2, channels.getAdapter().getCount());
		// Row 0 is checked because the stored channel is "-1".
		assertTrue(((CheckedTextView) channels.getChildAt(0)).isChecked());

		tap(channels, 1);
		CategoryListActivity categories = startNext(picker, CategoryListActivity.class);
		final ListView categoryList = ((ListFragment) categories.getSupportFragmentManager()
				.findFragmentById(ViewIds.category_list_fragment)).getListView();
		// Categories load asynchronously, so the test waits until more than two rows are laid out
		// before tapping.
		idleUntil("categories", new Callable<Boolean>() {
			public Boolean call() {
				return categoryList.getChildCount() > 2;
			}
		});
		tap(categoryList, 0);
		ChannelsActivity channelsOfCategory = startNext(categories, ChannelsActivity.class);
		final ListView channelList = ((ListFragment) channelsOfCategory.getSupportFragmentManager()
				.findFragmentById(ViewIds.channel_list_fragment)).getListView();
		idleUntil("channels", new Callable<Boolean>() {
			public Boolean call() {
				return channelList.getChildCount() > 0;
			}
		});
		tap(channelList, 0);
		ArticlesActivity articles = startNext(channelsOfCategory, ArticlesActivity.class);
		loginAs("ann");
		articles.findViewById(R.id.channel_header_view_subscribe_button).performClick();
		// The subscription is stored asynchronously. The wait ends once the provider lists one
		// channel.
		idleUntil("the subscription", new Callable<Boolean>() {
			public Boolean call() {
				return ProviderDao.getChannelsWithCacheInfo(resolver()).size() == 1;
			}
		});
		// The article and channel screens are closed with plain back presses. Only the category
		// screen's result goes to the picker, which then reloads and lists the new channel at row
		// 1, moving the browse row down to 2.
		pressBack(articles);
		pressBack(channelsOfCategory);
		backTo(categories, picker);
		assertEquals(3, channels.getAdapter().getCount());
		assertEquals("Daily English News", text(channels, 1, 0));

		// Idling lets the list lay out the reloaded rows before child 1 is read and tapped.
		ShadowLooper.idleMainLooper();
		tap(channels, 1);
		ShadowLooper.idleMainLooper();
		assertTrue(((CheckedTextView) channels.getChildAt(1)).isChecked());
		assertFalse(((CheckedTextView) channels.getChildAt(0)).isChecked());
		// The picker's result reaches the editor. The editor shows the channel's name and saves
		// its id on back.
		backTo(picker, edit);
		assertEquals("Daily English News", text(editRows(edit), 1, ViewIds.value));
		pressBack(edit);
		assertEquals(ApiServer.CHANNEL, onlyClock().channels);
	}

	@Test
	public void pickerGivesAnyChannelAndNothingWhenLeftUnchanged() throws Exception {
		// The channel list for the category is fetched and one channel is marked subscribed, so
		// the picker and the editor can show it by name.
		FrdicApi.getInstance().fetchChannelList(ApiServer.CATEGORY);
		ContentValues subscribed = new ContentValues();
		subscribed.put("subscribe", 1);
		resolver().update(ChannelContract.buildChannelUri(ApiServer.CHANNEL), subscribed, null, null);
		storeClock("7:5", "0000011", true, ApiServer.CHANNEL, 0);
		ClockManagerActivity manager = Robolectric.buildActivity(ClockManagerActivity.class).setup().get();
		ClockEditActivity edit = editClock(manager, 1);
		ListView rows = editRows(edit);
		assertEquals("Daily English News", text(rows, 1, ViewIds.value));

		tap(rows, 1);
		ClockChannelPickerActivity picker = startNext(edit, ClockChannelPickerActivity.class);
		assertTrue(((CheckedTextView) picker.getListView().getChildAt(1)).isChecked());
		// Leaving the picker without a change returns RESULT_CANCELED, and the editor keeps its
		// current channel.
		backTo(picker, edit);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertEquals("Daily English News", text(rows, 1, ViewIds.value));

		tap(rows, 1);
		picker = startNext(edit, ClockChannelPickerActivity.class);
		// Row 0 is "Any channel", and picking it saves "-1".
		tap(picker.getListView(), 0);
		backTo(picker, edit);
		assertEquals("Any channel", text(rows, 1, ViewIds.value));
		pressBack(edit);
		assertEquals("-1", onlyClock().channels);
	}

	@Test
	public void editFragmentAddedToAContainerShowsItsViews() throws Exception {
		ClockEditActivity edit = Robolectric.buildActivity(ClockEditActivity.class).setup().get();
		ClockEditFragment fragment = new ClockEditFragment();
		// executePendingTransactions creates the fragment's view at once, so loadClock and the
		// assertions run on a view that exists.
		edit.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		edit.getSupportFragmentManager().executePendingTransactions();
		fragment.loadClock(null);
		// The fragment's view must be placed inside the container it was added to, not somewhere
		// else in the layout.
		assertSame(edit.findViewById(android.R.id.content), fragment.getView().getParent());
		assertNotNull(fragment.getView().findViewById(R.id.picker));
	}

	/** Channels 11 and 12 with their articles, as the app stores them, each opened twice. */
	static void storeArticles() {
		// Articles come from the test server's lists for both channels. Every article is then set
		// to opened twice and not downloaded, so each test changes only the few articles it is
		// about.
		FrdicApi.getInstance().fetchChannelList(ApiServer.CATEGORY);
		FrdicApi.getInstance().fetchMediaList("11", 0);
		FrdicApi.getInstance().fetchMediaList("12", 0);
		ContentValues opened = new ContentValues();
		opened.put("open_count", 2);
		opened.put("downloaded", 0);
		opened.put("audio_downloaded", 0);
		resolver().update(ArticleContract.CONTENT_URI, opened, null, null);
	}

	static void setArticle(String uuid, String column, int value) {
		ContentValues v = new ContentValues();
		v.put(column, value);
		// Updates one article's column, found by uuid.
		resolver().update(ArticleContract.buildArticleUri(uuid), v, null, null);
	}

	static Callable<Boolean> anActivityStarted() {
		return new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent queued, so the test can still take it with
				// getNextStartedActivity afterwards.
				return shadowOf(app()).peekNextStartedActivity() != null;
			}
		};
	}

	@Test
	public void onceClockOpensTheChannelsLeastOpenedArticleWithAutoPlay() throws Exception {
		storeArticles();
		// 12-02 has the lowest count of all, but the reader must open 11-07. This shows the choice
		// stays within the clock's channel.
		setArticle("11-07", "open_count", 1);
		setArticle("12-02", "open_count", 0);
		// Mask "0000000" makes this a once clock, due one second from now.
		storeClock("7:5", "0000000", true, ApiServer.CHANNEL, System.currentTimeMillis() + 1000);
		// The start intent the app sends is taken from the queue and passed to buildService, so
		// the service runs with the app's own intent.
		EudicApplication.updateClockService(app());
		Intent start = shadowOf(app()).getNextStartedService();
		ServiceController<EudicTingClockService> service = Robolectric.buildService(EudicTingClockService.class, start);
		service.create().startCommand(0, 1);

		idleUntil("the clock", anActivityStarted());
		Intent open = shadowOf(app()).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("11-07", open.getStringExtra("articleId"));
		assertTrue(open.getBooleanExtra("auto", false));
		// The activity is started from the service's context, outside any task, so
		// FLAG_ACTIVITY_NEW_TASK is required.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		final ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, open).setup().get();
		idleUntil("the article page", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(reader.webView).getLastLoadDataWithBaseURL() != null;
			}
		});
		shadowOf(reader.webView).getWebViewClient().onPageFinished(reader.webView,
				shadowOf(reader.webView).getLastLoadDataWithBaseURL().baseUrl);
		idleUntil("auto-play", new Callable<Boolean>() {
			public Boolean call() {
				return reader.mediaPlayer != null && reader.mediaPlayer.isPlaying();
			}
		});

		// The service's next start (the main screen's, or after any change) does not set it again.
		shadowOf(app()).clearNextStartedActivities();
		// The once clock's date has already passed, so a second start of the service must not open
		// the reader again within the wait.
		service.startCommand(0, 2);
		idleFor(400);
		assertNull(shadowOf(app()).peekNextStartedActivity());
	}

	/**
	 * With no day ticked (the once-only mask), a clock saved from the menu or on back is set for
	 * the next time the picked hour comes, today or tomorrow.
	 */
	@Test
	public void onceClockIsSetForTheNextOccurrenceOfItsTime() throws Exception {
		ClockManagerActivity manager = Robolectric.buildActivity(ClockManagerActivity.class).setup().get();
		// One hour before and one after the current hour, wrapping at midnight. At 14:xx that
		// gives 13 and 15: 13:00 has passed, so tomorrow is expected, while 15:00 falls today.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int[] hours = {(hour + 23) % 24, (hour + 1) % 24};
		for (int i = 0; i < 2; i++) {
			int h = hours[i];
			// Pass 0 opens the add row and saves from the menu. Pass 1 reopens the clock that pass
			// 0 saved and saves it on back.
			ClockEditActivity edit = editClock(manager, i);
			if (i == 0) {
				assertEquals("Mon Tue Wed Thu Fri ", text(editRows(edit), 0, ViewIds.value));
				// Unticking all five default weekdays leaves mask "0000000", which the editor
				// shows as "Once".
				toggleDays(edit, 0, 1, 2, 3, 4);
			}
			assertEquals("Once", text(editRows(edit), 0, ViewIds.value));
			timePicker(edit).setCurrentHour(h);
			timePicker(edit).setCurrentMinute(0);
			if (i == 0) {
				shadowOf(edit).clickMenuItem(R.id.save_clock);
			} else {
				pressBack(edit);
			}
			ShadowLooper.idleMainLooper();

			// The expected date is today at h:00:00.000, moved one day later if that moment has
			// already passed.
			Calendar next = Calendar.getInstance();
			next.set(Calendar.HOUR_OF_DAY, h);
			next.set(Calendar.MINUTE, 0);
			next.set(Calendar.SECOND, 0);
			next.set(Calendar.MILLISECOND, 0);
			if (next.getTimeInMillis() < System.currentTimeMillis()) {
				next.add(Calendar.DAY_OF_YEAR, 1);
			}
			Clock clock = onlyClock();
			assertEquals("0000000", clock.clock_repeat);
			assertEquals(next.getTimeInMillis(), clock.unrepeat_date);
		}
	}

	/** The times the clock service's Timer holds, in minutes, soonest first (the JDK keeps them private). */
	static List<Long> scheduledMinutes(EudicTingClockService service) throws Exception {
		// Reads the service's private timer, then the Timer's private queue and that queue's task
		// array and size. The JDK keeps these private, so they are read through Unsafe field
		// offsets.
		Field timerField = EudicTingClockService.class.getDeclaredField("timer");
		timerField.setAccessible(true);
		Object timer = timerField.get(service);
		Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Unsafe unsafe = (Unsafe) unsafeField.get(null);
		Object queue = unsafe.getObject(timer, unsafe.objectFieldOffset(Timer.class.getDeclaredField("queue")));
		TimerTask[] tasks = (TimerTask[]) unsafe.getObject(queue, unsafe.objectFieldOffset(queue.getClass().getDeclaredField("queue")));
		int size = unsafe.getInt(queue, unsafe.objectFieldOffset(queue.getClass().getDeclaredField("size")));
		List<Long> minutes = new ArrayList<Long>();
		// The loop reads slots 1 through size, the range the Timer's queue fills. Times are cut to
		// whole minutes so the comparison with expected values ignores seconds.
		for (int i = 1; i <= size; i++) {
			minutes.add(tasks[i].scheduledExecutionTime() / 60000);
		}
		// The queue's array is not in time order, so the list is sorted.
		Collections.sort(minutes);
		return minutes;
	}

	/** Mask index 0 is Monday ... 6 Sunday: the first time the day and hour:30 come after now. */
	static long nextMinute(int dayIndex, int hour) {
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, hour);
		next.set(Calendar.MINUTE, 30);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// Calendar numbers Sunday 1 and Monday 2 to Saturday 7, so mask index i maps to i+2 and
		// index 6 maps to SUNDAY. For example, index 2 gives 4, WEDNESDAY. Days are added until
		// both the weekday matches and the time is not past, so if today's half hour has gone, the
		// result is a week ahead.
		while (next.get(Calendar.DAY_OF_WEEK) != (dayIndex == 6 ? Calendar.SUNDAY : dayIndex + 2)
				|| next.getTimeInMillis() < System.currentTimeMillis()) {
			next.add(Calendar.DAY_OF_YEAR, 1);
		}
		return next.getTimeInMillis() / 60000;
	}

	@Test
	public void serviceSchedulesEachRepeatDaysNextOccurrenceAndOnceClocksAtTheirDate() throws Exception {
		// Maps DAY_OF_WEEK onto mask indexes: Sunday (1) gives 6 and Monday (2) gives 0. The hour
		// is two hours back, so today's hour:30 has usually passed.
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 22) % 24;
		char[] mask = "1000001".toCharArray();
		// Today's bit is ticked as well, so one expected task is today's day moved to the next
		// week, or later today when the hour wrapped past midnight.
		mask[today] = '1';
		storeClock(hour + ":30", new String(mask), true, "-1", 0);
		storeClock(hour + ":30", "1111100", true, "-1", 0);
		long once = System.currentTimeMillis() + 86400000L;
		// An enabled once clock a day ahead is expected at its stored date, whatever its time
		// string says.
		storeClock("9:0", "0000000", true, "-1", once);
		// This clock is disabled, so none of its six days may be scheduled.
		storeClock("9:0", "0111111", false, "-1", 0);

		EudicTingClockService service = Robolectric.buildService(EudicTingClockService.class).create().startCommand(0, 1).get();
		List<Long> expected = new ArrayList<Long>();
		// Each ticked day of each enabled repeating clock is expected as its own task. Days shared
		// by both clocks appear twice.
		for (String repeat : new String[] {new String(mask), "1111100"}) {
			for (int i = 0; i < 7; i++) {
				if (repeat.charAt(i) == '1') {
					expected.add(nextMinute(i, hour));
				}
			}
		}
		expected.add(once / 60000);
		Collections.sort(expected);
		assertEquals(expected, scheduledMinutes(service));
	}

	static String openedArticle() {
		Intent open = shadowOf(app()).getNextStartedActivity();
		// Takes the next started activity off the queue, so each call sees only the newest open.
		// Returns null when none was started.
		return open == null ? null : open.getStringExtra("articleId");
	}

	@Test
	public void anyChannelOrAnEmptyOnePicksTheLeastOpenedArticleOfAll() throws Exception {
		storeArticles();
		setArticle("11-07", "open_count", 1);
		setArticle("12-02", "open_count", 0);
		// The service is only created, never started, so playChannelArticle runs with no clock
		// scheduled.
		EudicTingClockService service = Robolectric.buildService(EudicTingClockService.class).create().get();
		service.playChannelArticle("-1");
		assertEquals("12-02", openedArticle());
		// Channel "13" has no stored articles, so the choice falls back to the least opened
		// article of all, 12-02 again.
		service.playChannelArticle("13");
		assertEquals("12-02", openedArticle());
	}

	@Test
	public void offlineOnlyDownloadedArticlesArePicked() throws Exception {
		storeArticles();
		setArticle("11-09", "open_count", 0);
		setArticle("11-20", "open_count", 1);
		setArticle("11-20", "downloaded", 1);
		setArticle("11-20", "audio_downloaded", 1);
		setArticle("12-03", "open_count", 0);
		setArticle("12-03", "downloaded", 1);
		// With no wifi, 11-09 (count 0) is skipped because it is not downloaded. 12-03 (count 0)
		// has text but no audio and is also skipped, which leaves 11-20.
		TestEudicApplication.setWifi(app(), false);
		EudicTingClockService service = Robolectric.buildService(EudicTingClockService.class).create().get();
		service.playChannelArticle(ApiServer.CHANNEL);
		assertEquals("11-20", openedArticle());
		// Channel 12's only downloaded article lacks audio, so the pick falls back to 11-20 from
		// the other channel.
		service.playChannelArticle("12");
		assertEquals("11-20", openedArticle());
		setArticle("11-20", "audio_downloaded", 0);
		service.playChannelArticle(ApiServer.CHANNEL);
		// With no article downloaded along with its audio, nothing is opened.
		assertNull(openedArticle());
	}
}
