/*
 * Robolectric tests for the reader's settings screen: the main screen syncs the homepage and the
 * featured free article opens in the reader. The settings button is then tapped and the reader
 * paused and stopped, the settings list and its pick lists are driven, and on the way back the
 * reader is restarted and resumed. The JavaScript URLs the reader sends to its WebView are
 * recorded by ReaderTest.Page, which is how the tests see what the reader applied on resume. Rows
 * are found by matching their title against a string resource, and each row view is rebuilt from
 * the adapter on every lookup, so a lookup always reflects the saved values. openReader has to run
 * first, because openSettings, backToReader and readerScripts all use the reader and controller it
 * sets.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altatro.ting.AppTestCase;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.R;
import com.altatro.ting.StringIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.server.ApiServer;
import com.altatro.ting.ui.fragment.ReaderSettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The reader's settings screen, its pick lists and the sentence translation page. */
// ReaderTest's page: the reader's WebView keeping every URL the reader sends it (one WebView shadow
// for both classes, as they share a sandbox)
@Config(shadows = ReaderTest.Page.class)
public class ReaderSettingsTest extends AppTestCase {

	/**
	 * Set by openReader and null until it runs; the controller is kept so the test can move the
	 * reader through its lifecycle by hand.
	 */
	private ActivityController<ReaderActivity> readerController;
	private ReaderActivity reader;

	/** The main screen syncs the homepage (and the VIP flag); the featured article opens in the reader. */
	private void openReader() throws Exception {
		// Featuring the free article makes the homepage sync store it locally, so finding it
		// through ProviderDao is the sign that the sync has finished.
		ApiServer.setFeaturedArticles(ApiServer.FREE_ARTICLE);
		final TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		idleUntil("the homepage sync", new Callable<Boolean>() {
			public Boolean call() {
				return ProviderDao.getArticle(main.getContentResolver(), ApiServer.FREE_ARTICLE) != null;
			}
		});
		Intent intent = new Intent(main, ReaderActivity.class);
		intent.putExtra("articleId", ApiServer.FREE_ARTICLE);
		readerController = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
		reader = readerController.get();
		// The reader is only used once its translation has loaded, so later scripts and settings
		// act on a filled page.
		idleUntil("the article's translation", new Callable<Boolean>() {
			public Boolean call() {
				return reader.mediaTrans != null;
			}
		});
	}

	/** The reader's settings button; the reader goes to the background. */
	private ReaderSettingActivity openSettings() {
		reader.findViewById(R.id.reader_setting).performClick();
		// Pausing and stopping the reader puts it in the state it would have behind the settings
		// screen, which backToReader's restart and resume depend on.
		readerController.pause().stop();
		return startNext(reader, ReaderSettingActivity.class);
	}

	private static ListView settingsList(ReaderSettingActivity settings) {
		return ((ReaderSettingFragment) settings.getSupportFragmentManager()
				.findFragmentById(ViewIds.reader_setting_fragment)).getListView();
	}

	/**
	 * Switch and pick rows have player_setting_title, while seek-bar rows only have seek_title, so
	 * the second is used when the first is absent.
	 */
	private static String title(View row) {
		TextView title = (TextView) row.findViewById(PrimaryResourceIds.player_setting_title);
		return String.valueOf((title != null ? title : (TextView) row.findViewById(PrimaryResourceIds.seek_title)).getText());
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(title(list.getAdapter().getView(i, null, list)));
		}
		return titles;
	}

	/**
	 * The string resource is resolved once and compared with each rebuilt row's title, and the
	 * first match wins; fail throws, so the -1 is never returned.
	 */
	private static int position(ListView list, int titleRes) {
		String wanted = list.getContext().getString(titleRes);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (wanted.equals(title(list.getAdapter().getView(i, null, list)))) {
				return i;
			}
		}
		fail("no row " + wanted);
		return -1;
	}

	private static View row(ListView list, int titleRes) {
		return list.getAdapter().getView(position(list, titleRes), null, list);
	}

	/** A tap on a row, as the list reports it. */
	private static void click(ListView list, int titleRes) {
		tap(list, position(list, titleRes));
	}

	/**
	 * The position is passed both as the position and as the item id.
	 */
	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * A row's view_text shows the value currently chosen for that setting.
	 */
	private static String value(ListView list, int titleRes) {
		return String.valueOf(((TextView) row(list, titleRes).findViewById(PrimaryResourceIds.view_text)).getText());
	}

	/** The values of a pick list, a "*" after the marked one. */
	private static List<String> marked(ReaderSettingListActivity pick) {
		ListView list = pick.getListView();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The check box is how a pick-list row marks the saved value.
			boolean checked = ((CheckBox) row.findViewById(ViewIds.reader_setting_item_check)).isChecked();
			rows.add(((TextView) row.findViewById(ViewIds.reader_setting_item_title)).getText() + (checked ? "*" : ""));
		}
		return rows;
	}

	/** Back from the pick list and the settings screen to the reader, which comes to the front again. */
	private void backToReader(ReaderSettingListActivity pick, ReaderSettingActivity settings) {
		// The pick list closes first and then the settings screen, as a user would go back, and
		// only then is the reader restarted and resumed so its resume handling sees the saved
		// preferences.
		pick.onBackPressed();
		assertTrue(pick.isFinishing());
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		readerController.restart().resume();
	}

	private List<String> readerScripts() {
		// This is the live list kept by the shadow, so clearing it before an action leaves only
		// the scripts sent after that action.
		return ((ReaderTest.Page) Shadow.extract(reader.webView)).urls;
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static String s(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	@Test
	public void vipOpensEverySettingFromTheReader() throws Exception {
		loginAs("vera");
		ApiServer.grantVip("vera");
		openReader();
		ReaderSettingActivity settings = openSettings();
		// For a VIP, the reader's list has no subscription group but includes word level,
		// translation mode, repeat count and sleep state.
		assertEquals(Arrays.asList(s(StringIds.player_group_show), s(StringIds.setting_cet_level),
				s(StringIds.media_show_mode_trans), s(StringIds.tap_capture_mode), s(StringIds.auto_speak),
				s(StringIds.auto_add_words_to_wordlist), s(StringIds.player_group_study), s(StringIds.enable_volume),
				s(StringIds.word_repeat_times), s(StringIds.sleep_state), s(StringIds.player_group_sys),
				s(StringIds.font_size), s(StringIds.bright), s(StringIds.setting_theme_mode)),
				titles(settingsList(settings)));
	}

	@Test
	public void othersGetASubscriptionRowThatOpensThePurchaseScreen() throws Exception {
		openReader();
		ReaderSettingActivity settings = openSettings();
		ListView list = settingsList(settings);
		// For other users, the subscription group comes first and the word level, translation
		// mode, repeat count and sleep rows are left out.
		assertEquals(Arrays.asList(s(StringIds.player_group_sub), s(StringIds.setting_subscription),
				s(StringIds.player_group_show), s(StringIds.tap_capture_mode), s(StringIds.auto_speak),
				s(StringIds.auto_add_words_to_wordlist), s(StringIds.player_group_study), s(StringIds.enable_volume),
				s(StringIds.player_group_sys), s(StringIds.font_size), s(StringIds.bright),
				s(StringIds.setting_theme_mode)), titles(list));
		ImageView arrow = (ImageView) row(list, StringIds.setting_subscription).findViewById(PrimaryResourceIds.view_arrow);
		assertEquals(DrawableIds.player_expandable, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		click(list, StringIds.setting_subscription);
		startNext(settings, PurchaseActivity.class);
	}

	@Test
	public void pickedThemeIsSavedAndTheReaderAppliesItWhenItResumes() throws Exception {
		openReader();
		ReaderSettingActivity settings = openSettings();
		ListView list = settingsList(settings);
		click(list, StringIds.setting_theme_mode);
		ReaderSettingListActivity themes = startNext(settings, ReaderSettingListActivity.class);
		assertEquals(s(StringIds.setting_theme_mode), themes.getSupportActionBar().getTitle());
		// Tapping the second theme stores index 1, and the settings row already shows the new
		// value because rows are rebuilt on lookup.
		tap(themes.getListView(), 1);
		assertEquals(1, prefs().getInt("key_theme", 0));
		assertEquals(Arrays.asList("默认", "夜晚*", "棕褐色"), marked(themes));
		assertEquals("夜晚", value(list, StringIds.setting_theme_mode));
		// Cleared first, so only scripts sent when the reader resumes are checked.
		readerScripts().clear();
		backToReader(themes, settings);
		assertTrue(readerScripts().toString(), readerScripts().contains("javascript: CIKUReader.changeBackground('night')"));
	}

	/**
	 * The listener gets start and stop callbacks around the progress change, as it would in a real
	 * drag, so handling in any of the three callbacks runs.
	 */
	private static void drag(SeekBar bar, int progress) {
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
	}

	@Test
	public void switchRowsAndBarsChangeTheirPreferences() throws Exception {
		openReader();
		ReaderSettingActivity settings = openSettings();
		ListView list = settingsList(settings);
		// Tap capture defaults to on, so one tap stores false.
		click(list, StringIds.tap_capture_mode);
		assertFalse(prefs().getBoolean("key_tapCaptureMode", true));
		assertFalse(((CheckBox) row(list, StringIds.tap_capture_mode).findViewById(PrimaryResourceIds.view_check)).isChecked());
		// a switch row without an arrow lays its title out beside the checkbox
		int shown = position(list, StringIds.tap_capture_mode) - list.getFirstVisiblePosition();
		assertTrue(list.getChildAt(shown).findViewById(PrimaryResourceIds.player_setting_title).getWidth() > 0);
		click(list, StringIds.enable_volume);
		assertTrue(prefs().getBoolean("key_player_volume_open", false));

		drag((SeekBar) row(list, StringIds.font_size).findViewById(PrimaryResourceIds.view_seek), 5);
		assertEquals(5, prefs().getInt("key_player_font_size_index", 3));
		SeekBar brightness = (SeekBar) row(list, StringIds.bright).findViewById(PrimaryResourceIds.view_seek);
		drag(brightness, 200);
		assertEquals(200, prefs().getInt("key_player_screen_light", 0));
		// The stored value is on a 0 to 255 scale and the window gets it as a fraction: 200
		// becomes 200/255, about 0.784.
		assertEquals(200 / 255f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
		// the lowest brightness kept is 10
		drag(brightness, 4);
		assertEquals(10, prefs().getInt("key_player_screen_light", 0));

		// opened again, the screen shows the saved volume switch
		settings.onBackPressed();
		readerController.restart().resume();
		list = settingsList(openSettings());
		assertTrue(((CheckBox) row(list, StringIds.enable_volume).findViewById(PrimaryResourceIds.view_check)).isChecked());
	}

	@Test
	public void sentenceLinkAsksForLoginThenOpensTheSignedInPage() throws Exception {
		openReader();
		WebViewClient page = shadowOf(reader.webView).getWebViewClient();
		// The link names the article and the sentence number after the slash.
		String link = "cmd://reader/trans?p=" + ApiServer.FREE_ARTICLE + "/1";
		// Without a login, the link opens the login screen instead of the translation page.
		page.shouldOverrideUrlLoading(reader.webView, link);
		startNext(reader, LoginActivity.class);

		ApiServer.User lena = loginAs("lena");
		page.shouldOverrideUrlLoading(reader.webView, link);
		ReaderTransActivity trans = startNext(reader, ReaderTransActivity.class);
		String url = trans.getIntent().getStringExtra("url");
		// Once logged in, the URL carries the user id and a token; fetching it from the fake
		// server and finding the user name in the page shows that the token was accepted.
		assertTrue(url, url.startsWith("https://www.dictionary.example/TingSentence/Index/" + ApiServer.FREE_ARTICLE
				+ "/1?userid=" + lena.userid + "&token="));
		assertEquals(url, shadowOf((WebView) trans.findViewById(PrimaryResourceIds.webcontent)).getLastLoadedUrl());
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, connection.getResponseCode());
		InputStream in = connection.getInputStream();
		assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(">lena<"));
		in.close();

		assertEquals(s(R.string.reader_trans_title), trans.getSupportActionBar().getTitle());
		// The home button closes the translation screen.
		shadowOf(trans).clickMenuItem(android.R.id.home);
		assertTrue(trans.isFinishing());
	}

	@Test
	public void aPromptOfTheSentencePageClosedByATouchOutsideAnswersThePage() throws Exception {
		// The translation screen is built directly from a URL extra, without the reader.
		String url = "http://www.dictionary.example/TingSentence/Index/" + ApiServer.FREE_ARTICLE + "/1";
		ReaderTransActivity trans = Robolectric.buildActivity(ReaderTransActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		WebView page = (WebView) trans.findViewById(PrimaryResourceIds.webcontent);
		JsPromptResult prompt = ShadowJsPromptResult.newInstance();
		// A true return means the app shows its own dialog for the prompt; cancelling that dialog
		// and idling the looper runs its cancel handling, which cancels the page's prompt.
		assertTrue(shadowOf(page).getWebChromeClient().onJsPrompt(page, url, "Your name?", "", prompt));
		// a touch outside the dialog
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(prompt).wasCancelled());
	}

	@Test
	public void eachPickListMarksTheSavedValue() throws Exception {
		loginAs("vera");
		ApiServer.grantVip("vera");
		// Preset values: word level 4 marks the fifth entry, repeat level 4 marks the second
		// ("4次", as the count is index plus three), sleep state 2 marks the third and theme 2
		// marks the third.
		prefs().edit().putInt("key_wordExpLevel", 4).putInt("key_studyRepeatLevel", 4).putInt("key_sleepState", 2)
				.putInt("key_theme", 2).commit();
		openReader();
		ReaderSettingActivity settings = openSettings();
		ListView list = settingsList(settings);
		int[] rows = { StringIds.setting_cet_level, StringIds.word_repeat_times, StringIds.sleep_state,
				StringIds.setting_theme_mode };
		List<?>[] expected = { Arrays.asList("关闭", "初级", "中级", "高级", "生词本*"), Arrays.asList("3次", "4次*", "5次"),
				Arrays.asList(s(StringIds.sleep_state_open), s(StringIds.sleep_state_close_single),
						s(StringIds.sleep_state_close_title) + "*", s(StringIds.sleep_state_close_refer)),
				Arrays.asList("默认", "夜晚", "棕褐色*") };
		// Every pick list is opened from the same settings screen, checked against its title and
		// marks, then closed with back.
		for (int i = 0; i < rows.length; i++) {
			click(list, rows[i]);
			ReaderSettingListActivity pick = startNext(settings, ReaderSettingListActivity.class);
			assertEquals(s(rows[i]), pick.getSupportActionBar().getTitle());
			assertEquals(expected[i], marked(pick));
			pick.onBackPressed();
		}
		// The settings rows show the same saved values as the pick lists.
		assertEquals(Arrays.asList("生词本", "4次", s(StringIds.sleep_state_close_title), "棕褐色"),
				Arrays.asList(value(list, rows[0]), value(list, rows[1]), value(list, rows[2]), value(list, rows[3])));
	}

	@Test
	public void repeatCountIsStoredAsIndexPlusThree() throws Exception {
		loginAs("vera");
		ApiServer.grantVip("vera");
		openReader();
		ReaderSettingActivity settings = openSettings();
		ListView list = settingsList(settings);
		click(list, StringIds.word_repeat_times);
		ReaderSettingListActivity repeats = startNext(settings, ReaderSettingListActivity.class);
		// With nothing saved the first entry is marked, so the stored default 3 is index 0 plus
		// three; tapping index 2 stores 2 + 3 = 5.
		assertEquals(Arrays.asList("3次*", "4次", "5次"), marked(repeats));
		tap(repeats.getListView(), 2);
		assertEquals(5, prefs().getInt("key_studyRepeatLevel", 3));
		assertEquals(Arrays.asList("3次", "4次", "5次*"), marked(repeats));
		assertEquals("5次", value(list, StringIds.word_repeat_times));
		backToReader(repeats, settings);
		// The reader reads the new repeat count when it resumes.
		assertEquals(5, reader.studyRepeatLevel);
	}

	@Test
	public void readerAppliesFontSizeAndWordLevelWhenItResumesFromItsSettings() throws Exception {
		loginAs("vera");
		ApiServer.grantVip("vera");
		openReader();
		ReaderSettingActivity settings = openSettings();
		ListView list = settingsList(settings);
		// Font index 5 leads to changeFontSize('140') and word-level index 2 to a showtrans call
		// with index 2, once the reader resumes.
		drag((SeekBar) row(list, StringIds.font_size).findViewById(PrimaryResourceIds.view_seek), 5);
		click(list, StringIds.setting_cet_level);
		ReaderSettingListActivity levels = startNext(settings, ReaderSettingListActivity.class);
		tap(levels.getListView(), 2);
		readerScripts().clear();
		backToReader(levels, settings);
		List<String> scripts = new ArrayList<String>(readerScripts());
		assertTrue(scripts.toString(), scripts.contains("javascript: CIKUReader.changeFontSize('140')"));
		boolean levelShown = false;
		for (String script : scripts) {
			// The showtrans script carries more after the index, so every script is scanned for
			// the prefix and the index only.
			levelShown |= script.startsWith("javascript:CIKUReader.showtrans(") && script.contains("{'index':2");
		}
		assertTrue(scripts.toString(), levelShown);

		// a resume that does not come from the settings screen applies nothing again
		readerScripts().clear();
		// A plain pause and resume, with no stop and restart, shows that the settings are only
		// applied again after a return from the settings screen.
		readerController.pause().resume();
		assertFalse(readerScripts().toString(), readerScripts().contains("javascript: CIKUReader.changeFontSize('140')"));
	}
}
