/*
 * Robolectric tests for the settings tab: each test builds TabManagerActivity, switches to tab "5"
 * through StudyListTest.tab, taps rows and then checks the started intents, toasts, dialogs, saved
 * preferences, files and server requests. The small helpers read a TextView, click a view by id
 * and take the next started activity from the shadow. The shadow hands out started intents one at
 * a time in the order they were started, so a tap that starts two activities needs two next() or
 * startNext() reads. The feedback tests drive SuggestionActivity through fill(), and the sync test
 * counts WORD_SYNC requests to show that each tap sends exactly one sync.
 */
package com.altatro.ting.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.altatro.ting.AppTestCase;
import com.altatro.ting.R;
import com.altatro.ting.server.ApiServer;
import com.altatro.ting.util.MediaFiles;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab (tab "5"), the screens its rows open and the feedback form. */
public class SettingsTest extends AppTestCase {


	/**
	 * Takes an existing main screen so the caller can keep it and later switch to other tabs of
	 * the same screen, as the sync test does with tab "4".
	 */
	static Activity settingsTab(TabManagerActivity main) {
		return StudyListTest.tab(main, "5");
	}

	static Activity settingsTab() {
		// setup() runs the full create/start/resume lifecycle. Tests call this again after a
		// change so that a new screen reads the login and preference state afresh.
		return settingsTab(Robolectric.buildActivity(TabManagerActivity.class).setup().get());
	}

	static String text(Activity a, int id) {
		// Fails with a ClassCastException if the id is not a TextView, and with a
		// NullPointerException if the activity has no such view.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static Intent next(Activity a) {
		// Removes the intent from the shadow's queue and returns null when nothing was started,
		// which the rate-row test asserts.
		return shadowOf(a).getNextStartedActivity();
	}

	static void waitClosed(final Dialog dialog) throws Exception {
		// idleUntil waits until this condition holds; the first argument names what was awaited.
		idleUntil("the dialog to close", new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
	}

	/**
	 * The key under which requests() counts word-list syncs on the test server.
	 */
	static final String WORD_SYNC = "POST api.dictionary.example/api/v2/customize/sync";

	@Test
	public void userAndSyncRowsNeedALogin() throws Exception {
		Activity settings = settingsTab();
		assertEquals("Not logged in", text(settings, R.id.setting_login_status));
		click(settings, R.id.setting_user_row);
		assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
		click(settings, R.id.setting_sync_row);
		// Without a login the sync row shows a toast and also opens the login screen. The next
		// assertion reads the second queued intent, and the assertNull after it shows that no
		// spinner dialog appeared.
		assertEquals("Please log in to sync.", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());

		// The old settings screen still shows the logged-out state, so a new one is built after
		// the login.
		loginAs("anna@example.com");
		settings = settingsTab();
		assertEquals("anna@example.com", text(settings, R.id.setting_user_name));
		click(settings, R.id.setting_user_row);
		assertEquals(UserProfileActivity.class.getName(), next(settings).getComponent().getClassName());
	}

	/** Each tap syncs the word list again: the spinner closes and the other device's words arrive. */
	@Test
	public void syncRowSyncsTheWordListOnEveryTap() throws Exception {
		ApiServer.User anna = loginAs("anna@example.com");
		TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		StudyListTest.waitForTheStartSync();
		Activity settings = settingsTab(main);
		String[] words = { "harbour", "lantern" };
		for (int i = 0; i < words.length; i++) {
			// Each round pushes one new word from the other device, for example
			// {"words":[{"word":"harbour","rating":1,"time":1}]} when i is 0, so the final list
			// must hold both words.
			StudyListTest.otherDeviceSyncs(anna, "{\"words\":[{\"word\":\"" + words[i] + "\",\"rating\":1,\"time\":" + (i + 1) + "}]}");
			int syncs = requests(WORD_SYNC);
			click(settings, R.id.setting_sync_row);
			// The spinner must already be showing right after the click, before any idling;
			// afterwards exactly one more sync request must be counted.
			Dialog spinner = ShadowDialog.getLatestDialog();
			assertTrue(spinner.isShowing());
			waitClosed(spinner);
			assertEquals(syncs + 1, requests(WORD_SYNC));
		}
		Activity study = StudyListTest.tab(main, "4");
		// Sort position 1 groups the words by first letter, so both synced words appear in their
		// own sections.
		StudyListTest.select(study, R.id.study_sort_spinner, 1);
		assertEquals("H:harbour|L:lantern", StudyListTest.sections((ExpandableListView) study.findViewById(android.R.id.list)));
	}

	@Test
	public void switchesAreSavedAndRowsOpenTheirScreens() throws Exception {
		Activity settings = settingsTab();
		final List<Intent> told = new ArrayList<Intent>();
		// Collects every local broadcast with the download-finish action, so the test can count
		// them.
		LocalBroadcastManager.getInstance(settings).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				told.add(intent);
			}
		}, new IntentFilter("com.altatro.article_download_finish"));

		click(settings, R.id.setting_wifi_only_row);
		click(settings, R.id.setting_volume_row);
		click(settings, R.id.setting_auto_next_row);
		click(settings, R.id.setting_landscape_checkbox);
		// Lets queued work run so the broadcast is delivered; exactly one of the four taps may
		// lead to a broadcast.
		idleFor(50);
		assertEquals(1, told.size());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		// Each default is the opposite of the expected value, so a key that was never written
		// fails: wifi-only defaults to true and must read false, the other switches default to
		// false and must read true.
		assertFalse(prefs.getBoolean("Key_Subscribe_Wifi_Only", true));
		assertTrue(prefs.getBoolean("key_player_volume_open", false));
		assertTrue(prefs.getBoolean("key_article_auto_next", false));
		assertTrue(prefs.getBoolean("KEY_SUPPORT_ORIENTATION_LANDSCAPE", false));

		// a screen opened now may turn with the phone
		click(settings, R.id.setting_clock_row);
		// With landscape support switched on, a screen opened from here asks for
		// SCREEN_ORIENTATION_SENSOR.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR,
				startNext(settings, ClockManagerActivity.class).getRequestedOrientation());
		click(settings, R.id.setting_cache_row);
		startNext(settings, CacheManagerListActivity.class);
		click(settings, R.id.setting_suggestion_row);
		startNext(settings, SuggestionActivity.class);
		// one storage location here, and an English build has no keyboard to offer
		assertEquals(View.GONE, settings.findViewById(R.id.setting_storage_row).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.setting_keyboard_row).getVisibility());

		// A fresh settings screen takes its checkbox states from the saved preferences, which
		// shows that the switches persist.
		settings = settingsTab();
		assertFalse(((CheckBox) settings.findViewById(R.id.setting_wifi_only_checkbox)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.setting_landscape_checkbox)).isChecked());
	}

	@Test
	public void clearCacheAsksThenDeletesTheDownloads() throws Exception {
		Activity settings = settingsTab();
		File article = new File(MediaFiles.articlesDir, "11-30.zip");
		File audio = new File(MediaFiles.articlesMp3Dir, "11-30.mp3");
		// createNewFile fails when the parent directory is missing, so both download directories
		// are made first.
		article.getParentFile().mkdirs();
		audio.getParentFile().mkdirs();
		assertTrue(article.createNewFile() && audio.createNewFile());

		click(settings, R.id.setting_clear_cache_row);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete all downloaded articles?", shadowOf(ask).getMessage());
		// Cancelling the question deletes nothing; after 100 ms of idling the article still
		// exists.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleFor(100);
		assertTrue(article.exists());

		click(settings, R.id.setting_clear_cache_row);
		// Confirming shows a progress dialog. The test waits for it to close before it checks the
		// toast and that both files are gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(50);
		waitClosed(ShadowDialog.getLatestDialog());
		assertTrue(ShadowToast.showedToast("Downloads deleted."));
		assertFalse(article.exists() || audio.exists());
	}

	@Test
	public void dictionaryAndRateRowsOpenTheAppsOrTheirStorePages() throws Exception {
		Activity settings = settingsTab();
		assertEquals("Not installed", text(settings, R.id.setting_language_status));
		click(settings, R.id.setting_language_row);
		// Without the dictionary app the language row opens the app's store page. No app handles
		// the store scheme yet, so the rate row only shows a toast and starts nothing, and next()
		// returns null.
		assertEquals("market://details?id=com.altatro.eudic", next(settings).getDataString());
		click(settings, R.id.setting_rate_row);
		assertEquals("No app store found.", ShadowToast.getTextOfLatestToast());
		assertNull(next(settings));

		// Installs the dictionary app with a launcher filter, and a store app whose filter accepts
		// VIEW intents with the "market" scheme, so both rows now find a target.
		StudyListTest.install("com.altatro.eudic");
		IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
		market.addCategory(Intent.CATEGORY_DEFAULT);
		market.addDataScheme("market");
		StudyListTest.install("com.android.vending", market);
		settings = settingsTab();
		assertEquals("Installed", text(settings, R.id.setting_language_status));
		click(settings, R.id.setting_language_row);
		Intent app = next(settings);
		// With the app installed, the row launches it with ACTION_MAIN instead of opening its
		// store page.
		assertEquals(Intent.ACTION_MAIN, app.getAction());
		assertEquals("com.altatro.eudic", app.getComponent().getPackageName());
		click(settings, R.id.setting_rate_row);
		assertEquals("market://details?id=com.altatro.ting", next(settings).getDataString());
	}

	/**
	 * Sets both fields and taps send, then returns the form, so a test can start and fill it in
	 * one expression and later refill the same form.
	 */
	static SuggestionActivity fill(SuggestionActivity form, String email, String message) {
		((EditText) form.findViewById(R.id.suggestion_email)).setText(email);
		((EditText) form.findViewById(R.id.suggestion_content)).setText(message);
		form.findViewById(R.id.suggestion_send).performClick();
		return form;
	}

	@Test
	public void feedbackWithAValidAddressReachesTheServer() throws Exception {
		Activity settings = settingsTab();
		click(settings, R.id.setting_suggestion_row);
		// "anna@" has no domain, so it is rejected with a toast and the form stays open for the
		// second attempt.
		SuggestionActivity form = fill(startNext(settings, SuggestionActivity.class), "anna@", "The reader font is too small.");
		assertEquals("Enter a valid email address.", ShadowToast.getTextOfLatestToast());

		fill(form, "anna@example.com", "The reader font is too small.");
		// A valid send finishes the form, and the server then holds exactly one suggestion made of
		// the email and the content.
		waitFinishing(form);
		assertTrue(ShadowToast.showedToast("Thank you, your feedback was sent."));
		assertEquals("[email=anna@example.com&content=The reader font is too small.]", ApiServer.suggestions().toString());
		// the address is offered the next time
		click(settings, R.id.setting_suggestion_row);
		assertEquals("anna@example.com", text(startNext(settings, SuggestionActivity.class), R.id.suggestion_email));
	}

	@Test
	public void feedbackFormKeepsTheMessageUntilItIsSentOrDropped() throws Exception {
		// A message of only a space counts as empty and is rejected before anything is sent.
		SuggestionActivity form = fill(Robolectric.buildActivity(SuggestionActivity.class).setup().get(), "anna@example.com", " ");
		assertEquals("Please write your feedback first.", ShadowToast.getTextOfLatestToast());

		// With the server stopped, the send fails: its dialog closes, a failure toast appears and
		// the form stays open with its text.
		ApiServer.stop();
		fill(form, "anna@example.com", "Offline mode please");
		waitClosed(ShadowDialog.getLatestDialog());
		assertTrue(ShadowToast.showedToast("Sending failed. Please try again later."));
		assertFalse(form.isFinishing());

		// Back asks first. The negative button keeps the form and its message; the positive one
		// finishes the form, and the server still holds no suggestion because the send failed.
		form.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Discard this feedback?", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(form.isFinishing());
		assertEquals("Offline mode please", text(form, R.id.suggestion_content));
		form.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(50);
		assertTrue(form.isFinishing());
		assertTrue(ApiServer.suggestions().isEmpty());
	}
}
