package com.altatro.ting.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.altatro.dict.CustomizeManager;
import com.altatro.dict.DBIndex;
import com.altatro.ting.AppTestCase;
import com.altatro.ting.R;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.FrdicApi;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.provider.LogContract;
import com.altatro.ting.server.ApiServer;
import com.altatro.ting.ui.fragment.ArticleListFragment;
import com.altatro.ting.util.MediaFiles;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader, opened as the lists open it, against the server replacement. The test does
 * the page's part (Page: the script's call of the time-range bridge; the WebViewClient callbacks
 * and cmd:// taps) and the device's (the clock that moves the player, the call state).
 */
@Config(shadows = ReaderTest.Page.class)
public class ReaderTest extends AppTestCase {

	/** The page in the reader's WebView: it keeps every URL the reader sends and runs its script's bridge call. */
	@Implements(WebView.class)
	public static class Page extends ShadowWebView {
		/**
		 * Copy-on-write so the tests' for-each loops over urls cannot throw
		 * ConcurrentModificationException if another load is recorded meanwhile.
		 */
		final List<String> urls = new CopyOnWriteArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// Recorded before super runs, so every URL is in the list whatever the base shadow
			// does with it.
			urls.add(url);
			super.loadUrl(url);
			// Only the reader's exact script call triggers the bridge; any other URL is just
			// recorded.
			if (url.contains("window.timeRangeHander.fetchTimeRanges(document.getElementById('J_CIKU_sentence_time_range').value)")) {
				// The value attribute is read from the HTML most recently loaded with a base URL,
				// so the reader must have loaded its page before it sends this script.
				Matcher m = Pattern.compile("id=\"J_CIKU_sentence_time_range\" value=\"([^\"]*)\"")
						.matcher(getLastLoadDataWithBaseURL().data);
				assertTrue(m.find());
				try {
					// a page reaches only the methods marked @JavascriptInterface
					Object bridge = getJavascriptInterface("timeRangeHander");
					// A missing method throws and surfaces through the catch below. A method
					// present but lacking the annotation is silently skipped, which leaves the
					// reader without time ranges.
					Method method = bridge.getClass().getMethod("fetchTimeRanges", String.class);
					if (method.isAnnotationPresent(JavascriptInterface.class))
						method.invoke(bridge, m.group(1));
				} catch (Exception e) {
					// Wraps reflection failures and exceptions thrown inside fetchTimeRanges (as
					// InvocationTargetException) so the calling test fails at this point.
					throw new AssertionError(e);
				}
			}
		}

		boolean got(String url) {
			return urls.contains(url);
		}
	}

	/** The phone's TelephonyManager, which reads the listener it is given, so a null one throws. */
	@Implements(TelephonyManager.class)
	public static class Phone extends ShadowTelephonyManager {
		@Implementation
		@Override
		protected void listen(PhoneStateListener listener, int events) {
			// The test throws where a null listener would otherwise pass; it is installed only for
			// the test of a reader started without an article.
			if (listener == null)
				throw new NullPointerException("listener");
			super.listen(listener, events);
		}
	}

	/**
	 * Holds every controller in start order, so readers.get(0) drives the first reader's pause,
	 * stop and destroy.
	 */
	final List<ActivityController<ReaderActivity>> readers = new ArrayList<ActivityController<ReaderActivity>>();
	final Context app = RuntimeEnvironment.getApplication();

	/** The reader's statics start as in a new process (TestEudicApplication sees to the app's). */
	@Before
	public void freshInstall() {
		// These are static, so a value set by one test would otherwise carry into the next test in
		// the same process.
		ReaderActivity.vipPurchased = false;
		ReaderActivity.resumeAfterCall = false;
		ReaderActivity.settingsChanged = false;
	}

	// ---- the app's ways into the reader, and the page's and the device's part

	ReaderActivity start(Intent intent) {
		// setup() runs create, start, resume and makes the activity visible, so the returned
		// reader has already begun loading.
		ActivityController<ReaderActivity> c = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
		readers.add(c);
		return c.get();
	}

	/** A featured article, opened as the lists open it (an intent with its id). */
	ReaderActivity open(String articleId) throws Exception {
		FrdicApi.getInstance().fetchMediaHomepage();
		ReaderActivity reader = start(new Intent(app, ReaderActivity.class).putExtra("articleId", articleId));
		pageLoaded(reader, articleId);
		return reader;
	}

	/** As open, the page finishing once the article's translation has come in. */
	ReaderActivity openTranslated(final String articleId) throws Exception {
		FrdicApi.getInstance().fetchMediaHomepage();
		ReaderActivity reader = start(new Intent(app, ReaderActivity.class).putExtra("articleId", articleId));
		// Waits for the translation row before pageLoaded fires onPageFinished, so the page
		// finishes after the translation is stored; open gives no such ordering.
		idleUntil("the translation", () -> ProviderDao.getTranslation(app.getContentResolver(), articleId) != null);
		pageLoaded(reader, articleId);
		return reader;
	}

	/** The list screen of channel 11 (articles 11-30, 11-29, ... from row 1). */
	ArticlesActivity openList() throws Exception {
		FrdicApi.getInstance().fetchMediaHomepage();
		ArticlesActivity list = Robolectric.buildActivity(ArticlesActivity.class,
				new Intent().putExtra("channelId", ApiServer.CHANNEL)).setup().get();
		final ListView rows = rows(list);
		// More than 20 rows means the first page is in; row 1 is 11-30, so row 2 is 11-29 and row
		// 3 is 11-28.
		idleUntil("the articles", () -> rows.getCount() > 20);
		return list;
	}

	ListView rows(ArticlesActivity list) {
		return ((ArticleListFragment) list.getSupportFragmentManager()
				.findFragmentById(ViewIds.article_list_fragment)).getListView();
	}

	/** Taps a row of the list and follows it into the reader. */
	ReaderActivity openFrom(ArticlesActivity list, int row, String articleId) throws Exception {
		// A null view with position and id 0; only the position chooses the article.
		rows(list).performItemClick(null, row, 0);
		// Robolectric records the started intent without launching it, so the test checks its
		// articleId and starts the reader from it.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(articleId, next.getStringExtra("articleId"));
		ReaderActivity reader = start(next);
		pageLoaded(reader, articleId);
		return reader;
	}

	static Page page(ReaderActivity reader) {
		return (Page) Shadow.extract(reader.webView);
	}

	/** The WebView has the article's page and tells the reader it has finished; the audio is prepared. */
	static void pageLoaded(final ReaderActivity reader, final String articleId) throws Exception {
		// Matching the article's data-uuid keeps an earlier article's page from satisfying the
		// wait, for example after a long press moves from 11-29 to 11-28.
		idleUntil("the page of " + articleId, () -> page(reader).getLastLoadDataWithBaseURL() != null
				&& page(reader).getLastLoadDataWithBaseURL().data.contains("data-uuid=\"" + articleId + "\""));
		// The shadow WebView never calls its client, so the test reports the page finished, using
		// the base URL of that same load.
		page(reader).getWebViewClient().onPageFinished(reader.webView, page(reader).getLastLoadDataWithBaseURL().baseUrl);
		// The seek bar being enabled is taken as the sign that the player is prepared.
		idleUntil("the audio prepared", () -> reader.progressSeekBar.isEnabled());
	}

	static void tap(ReaderActivity reader, String url) {
		// Hands the URL to the reader's WebViewClient as a page link would, then idles so work it
		// posts runs before the assertions.
		page(reader).getWebViewClient().shouldOverrideUrlLoading(reader.webView, url);
		ShadowLooper.idleMainLooper();
	}

	static void click(ReaderActivity reader, int id) {
		reader.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The device's clock moves on (the player plays on with it). */
	static void pass(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** "00:00:05.150" as 5150. */
	static int millis(String range) {
		// Splitting on colons and the dot gives hours, minutes, seconds and the fraction; the
		// fraction is read as a whole number, so "01:02:03.004" gives ((1*60+2)*60+3)*1000+4 =
		// 3723004, and a short fraction like ".5" counts as 5 ms.
		String[] p = range.split("[:.]");
		return ((Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1])) * 60 + Integer.parseInt(p[2])) * 1000 + Integer.parseInt(p[3]);
	}

	static int position(ReaderActivity reader) {
		return reader.mediaPlayer.getCurrentPosition();
	}

	String text(int id) {
		return app.getString(id);
	}

	/** A signed-in VIP user, as the app learns it from the home page. */
	static void vip() {
		// Login and the grant come before the home page fetch, which is how the app learns the VIP
		// state.
		loginAs("vip");
		ApiServer.grantVip("vip");
		FrdicApi.getInstance().fetchMediaHomepage();
	}

	// ---- the jobs

	@Test
	public void opensAnArticleWithItsCommonResourcesAndShowsItsPage() throws Exception {
		ReaderActivity reader = openFrom(openList(), 2, "11-29");
		assertTrue(ApiServer.requests().contains("GET api.media-app.example/api/v3/media/common_res?md5="));
		assertTrue(ApiServer.requests().contains("GET api.media-app.example/api/v3/media/archive/11-29"));
		Page page = page(reader);
		// the unpacked archive: its cover image from its data folder
		String html = page.getLastLoadDataWithBaseURL().data;
		// The base URL is the message too, so a failure shows where the cover was expected.
		assertTrue(html + page.getLastLoadDataWithBaseURL().baseUrl, html.contains("<img src=\"" + page.getLastLoadDataWithBaseURL().baseUrl + "/data/cover.png\""));
		// the reader script from the common resources, which hands over the sentences' time ranges
		boolean script = false;
		for (String url : page.urls)
			script |= url.startsWith("javascript: window.CIKUReader=");
		assertTrue(script);
		// Five ranges show that fetchTimeRanges went through the Page bridge call.
		assertEquals(5, reader.timeRangeArray.length);
		assertTrue(page.got("javascript:CIKUReader.setChannelName('Daily English News');"));
		assertFalse(reader.isFinishing());
	}

	@Test
	public void playsTheAudioStreamedThenDownloadedPausesAndSeeks() throws Exception {
		ArticlesActivity list = openList();
		final ReaderActivity reader = openFrom(list, 2, "11-29");
		// The first opening has no saved audio, so the player streams from the server and the
		// reader shows the streaming toast.
		assertEquals(DataSource.toDataSource("http://api.dictionary.example/api/v3/media/mp3/11-29"),
				shadowOf(reader.mediaPlayer).getDataSource());
		assertTrue(ShadowToast.showedToast(text(R.string.streaming_online)));
		assertEquals("01:00", reader.totalLabel.getText().toString());

		click(reader, R.id.reader_play);
		assertTrue(reader.mediaPlayer.isPlaying());
		// Playing also saves the audio locally; the later reopening depends on that file.
		idleUntil("the audio saved on Wi-Fi", () -> MediaFiles.hasAudioFile("11-29"));
		pass(20000);
		idleUntil("the elapsed time", () -> reader.elapsedLabel.getText().toString().startsWith("00:2"));
		click(reader, R.id.reader_play);
		assertFalse(reader.mediaPlayer.isPlaying());

		// a tap at three quarters of the bar
		SeekBar bar = reader.progressSeekBar;
		// The touch lands three quarters along the track inside the padding; with the one-minute
		// length shown in totalLabel that is about 45000 ms, asserted within one second.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(45000, position(reader), 1000);
		// 45 s falls in the fifth and last of the five ranges, so the seek highlights
		// timeRangeArray[4].
		assertTrue(page(reader).got("javascript: CIKUReader.highlight('" + reader.timeRangeArray[4] + "')"));
		idleUntil("the elapsed time", () -> reader.elapsedLabel.getText().toString().startsWith("00:4"));

		click(reader, R.id.reader_close);
		// Clears earlier toasts so the assertFalse below looks only at the reopened reader.
		ShadowToast.reset();
		ReaderActivity again = openFrom(list, 2, "11-29");
		// Reopened after the download, the data source is the saved file's path and no streaming
		// toast appears.
		assertEquals(DataSource.toDataSource(MediaFiles.toFile(MediaFiles.getAudioPath("11-29")).getPath()),
				shadowOf(again.mediaPlayer).getDataSource());
		assertFalse(ShadowToast.showedToast(text(R.string.streaming_online)));
	}

	@Test
	public void highlightsTheSentencePlayedAndStepsBetweenSentences() throws Exception {
		final ReaderActivity reader = open(ApiServer.FREE_ARTICLE);
		final String[] ranges = reader.timeRangeArray;
		final Page page = page(reader);
		click(reader, R.id.reader_play);
		// 200 ms past the start of the second range puts playback inside sentence 2 (index 1).
		pass(millis(ranges[1]) + 200);
		idleUntil("sentence 2 highlighted", () -> page.got("javascript: CIKUReader.highlight('" + ranges[1] + "')"));

		tap(reader, "cmd://media/play?t=" + ranges[2]);
		assertEquals(millis(ranges[2]), position(reader), 100);

		// Previous and next step one sentence from the position the tap set, each moving both the
		// highlight and the player.
		click(reader, R.id.reader_previous);
		assertTrue(page.got("javascript: CIKUReader.highlight('" + ranges[1] + "')"));
		assertEquals(millis(ranges[1]), position(reader), 100);
		click(reader, R.id.reader_next);
		assertTrue(page.got("javascript: CIKUReader.highlight('" + ranges[2] + "')"));
		assertEquals(millis(ranges[2]), position(reader), 100);
	}

	@Test
	public void longPressOpensTheNextOrPreviousArticleOfTheList() throws Exception {
		ReaderActivity reader = openFrom(openList(), 2, "11-29");
		click(reader, R.id.reader_play);
		idleUntil("its audio saved", () -> MediaFiles.hasAudioFile("11-29"));

		// In list order, next after 11-29 is 11-28, the row below it; previous goes back to 11-29.
		reader.findViewById(R.id.reader_next).performLongClick();
		pageLoaded(reader, "11-28");
		assertEquals("11-28", reader.articleId);
		// After the switch the next button must still take clicks.
		assertTrue(reader.findViewById(R.id.reader_next).isClickable());
		// the new article's audio gets its own download
		click(reader, R.id.reader_play);
		idleUntil("its audio saved", () -> MediaFiles.hasAudioFile("11-28"));
		// A play failure would show here if the new article played without its own audio.
		assertFalse(ShadowToast.showedToast(text(R.string.play_failed)));

		reader.findViewById(R.id.reader_previous).performLongClick();
		pageLoaded(reader, "11-29");
		assertEquals("11-29", reader.articleId);
	}

	@Test
	public void loopsTheArticle() throws Exception {
		final ReaderActivity reader = open(ApiServer.FREE_ARTICLE);
		click(reader, R.id.reader_loop);
		// The loop button stores its state in the default preferences.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_loop_play_article", false));
		click(reader, R.id.reader_play);
		// 61 s passes the one-minute end, so a looping reader restarts the same article near its
		// start instead of moving on.
		pass(61000);
		idleUntil("played again", () -> reader.mediaPlayer != null && reader.mediaPlayer.isPlaying());
		assertTrue(position(reader) < 5000);
		assertEquals(ApiServer.FREE_ARTICLE, reader.articleId);
	}

	@Test
	public void dictationPlaysEachSentenceThreeTimesWithAPause() throws Exception {
		final ReaderActivity reader = open(ApiServer.FREE_ARTICLE);
		final Page page = page(reader);
		final int second = millis(reader.timeRangeArray[1]);
		click(reader, R.id.reader_dictation);
		// Dictation mode tells the page each sentence is played three times.
		assertTrue(page.got("javascript: CIKUReader.setTotalTimes(3)"));
		click(reader, R.id.reader_play);
		// Each round plays to the end of a sentence (150 ms margin), pauses the article while
		// effectPlayer plays for 2000 ms, then resumes; the pairs passed to setPlayTimes run 0,2,
		// 0,3, then 1,1 once the reader moves to the next sentence.
		for (final String played : new String[]{"0,2", "0,3", "1,1"}) {
			pass(second + 150);
			idleUntil("play " + played, () -> page.got("javascript:  CIKUReader.setPlayTimes(" + played + ")"));
			assertFalse(reader.mediaPlayer.isPlaying());
			assertTrue(ReaderActivity.effectPlayer.isPlaying());
			pass(2000);
			assertTrue(reader.mediaPlayer.isPlaying());
			assertFalse(ReaderActivity.effectPlayer.isPlaying());
		}
		// After three plays of the first sentence, playback stands at the second sentence's start.
		assertEquals(second, position(reader), 100);
	}

	@Test
	public void dictationPlaysAgainAfterThePlayerFailed() throws Exception {
		final ReaderActivity reader = open(ApiServer.FREE_ARTICLE);
		click(reader, R.id.reader_dictation);
		// the stream breaks off: the reader releases its player
		shadowOf(reader.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertNull(reader.mediaPlayer);
		click(reader, R.id.reader_play);
		// Pressing play in dictation mode must build a new player instead of using the null one.
		idleUntil("playing again", () -> reader.mediaPlayer != null && reader.mediaPlayer.isPlaying());
	}

	@Test
	public void aTappedWordShowsInThePanelAndGoesOnAndOffTheStudyList() throws Exception {
		final ReaderActivity reader = open(ApiServer.FREE_ARTICLE);
		// Word capture passes the word and its position and height as query parameters.
		tap(reader, "cmd://reader/capture?w=garden&x=10&y=10&h=20");
		idleUntil("the word panel", () -> reader.translationPanelShown);
		// The label shows the word after three leading spaces.
		assertEquals("   garden", reader.wordLabel.getText().toString());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.word_panel).getVisibility());
		DBIndex garden = new DBIndex();
		garden.word = "garden";

		// The same button toggles the word on the study list; its selected state and the stored
		// study rating follow each press.
		click(reader, R.id.add_word_button);
		assertTrue(ShadowToast.showedToast(text(R.string.word_added)));
		assertTrue(reader.favoriteButton.isSelected());
		assertNotNull(CustomizeManager.getInstance().getStudyRating(garden));
		click(reader, R.id.add_word_button);
		assertTrue(ShadowToast.showedToast(text(R.string.word_removed)));
		assertFalse(reader.favoriteButton.isSelected());
		assertNull(CustomizeManager.getInstance().getStudyRating(garden));
	}

	@Test
	public void showsTheTranslationWithinTheFreeQuota() throws Exception {
		assertTrue(translationShown(page(openTranslated(ApiServer.FREE_ARTICLE))));
	}

	static boolean translationShown(Page page) {
		for (String url : page.urls)
			if (url.startsWith("javascript:CIKUReader.showtrans('{") && url.contains("order"))
				return true;
		return false;
	}

	@Test
	public void sharesTheArticle() throws Exception {
		ReaderActivity reader = open(ApiServer.FREE_ARTICLE);
		click(reader, R.id.reader_share);
		Intent chooser = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The text passed as the assertion message shows the share text on failure.
		assertTrue(text, text.contains(reader.article.title) && text.contains(text(R.string.share_link)));
	}

	@Test
	public void theVipNotificationPlaysPausesAndChangesArticle() throws Exception {
		vip();
		final ReaderActivity reader = openFrom(openList(), 2, "11-29");
		click(reader, R.id.reader_play);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reader posts its notification under id 1.
		Notification notification = shadowOf(manager).getNotification(1);
		// Applying the RemoteViews into a FrameLayout gives views whose buttons the test can click
		// like a user.
		View buttons = notification.contentView.apply(reader, new FrameLayout(reader));

		buttons.findViewById(R.id.notification_play).performClick();
		idleUntil("paused", () -> !reader.mediaPlayer.isPlaying());
		buttons.findViewById(R.id.notification_next).performClick();
		// Next and previous from the notification switch articles the same way the long presses
		// do.
		pageLoaded(reader, "11-28");
		buttons.findViewById(R.id.notification_previous).performClick();
		pageLoaded(reader, "11-29");
	}

	@Test
	public void theSleepTimerPausesPlayback() throws Exception {
		final ReaderActivity reader = open(ApiServer.FREE_ARTICLE);
		click(reader, R.id.reader_setting);
		assertEquals(ReaderSettingActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
		// the settings screen stores "15 minutes"; back in the reader
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_sleepState", 1).commit();
		readers.get(0).pause().resume();
		// Fifteen minutes is 900 s, allowing two seconds already counted down.
		assertEquals(900, reader.sleepSeconds, 2);
		click(reader, R.id.reader_play);
		// Shortening the remaining count stands in for fifteen minutes of waiting.
		reader.sleepSeconds = 2; // fifteen minutes go by
		idleUntil("paused by the timer", () -> !reader.mediaPlayer.isPlaying());
	}

	@Test
	public void theEndOfAnArticlePlaysTheNextOneOfTheList() throws Exception {
		final ReaderActivity reader = openFrom(openList(), 2, "11-29");
		click(reader, R.id.reader_play);
		// 61 s passes the end of 11-29, so the reader loads the next article of the list, 11-28,
		// and plays it.
		pass(61000);
		pageLoaded(reader, "11-28");
		idleUntil("the next article playing", () -> reader.mediaPlayer != null && reader.mediaPlayer.isPlaying());
	}

	@Test
	public void aPhoneCallPausesAndItsEndResumes() throws Exception {
		final ReaderActivity reader = open(ApiServer.FREE_ARTICLE);
		click(reader, R.id.reader_play);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing pauses playback; going off hook and then idle resumes it, because the reader
		// paused for the call itself.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idleUntil("paused", () -> !reader.mediaPlayer.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idleUntil("playing again", () -> reader.mediaPlayer.isPlaying());
	}

	@Test
	public void aCallAfterTheUserPausedLeavesItPaused() throws Exception {
		final ReaderActivity reader = open(ApiServer.FREE_ARTICLE);
		click(reader, R.id.reader_play);
		// The second click pauses, so the call finds playback already paused and leaves it so.
		click(reader, R.id.reader_play);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Gives any resume the reader might post half a second to happen before the check.
		idleFor(500);
		assertFalse(reader.mediaPlayer.isPlaying());
	}

	@Test
	public void closingSavesTheListeningLog() throws Exception {
		ReaderActivity reader = open(ApiServer.FREE_ARTICLE);
		click(reader, R.id.reader_play);
		// About a second of listening before closing.
		idleFor(1100);
		click(reader, R.id.reader_close);
		assertTrue(reader.isFinishing());
		Cursor logs = app.getContentResolver().query(LogContract.CONTENT_URI, null, null, null, null);
		assertTrue(logs.moveToFirst());
		String log = logs.getString(logs.getColumnIndex("log_body"));
		logs.close();
		// The first log row is a play entry for the article that was open.
		assertTrue(log, log.startsWith("{'key':'play','value':{'id':'" + ApiServer.FREE_ARTICLE + "'"));
	}

	@Test
	public void aClosedReaderStopsItsRefreshTimer() throws Exception {
		ReaderActivity reader = open(ApiServer.FREE_ARTICLE);
		click(reader, R.id.reader_close);
		// Runs the remaining lifecycle so the reader's onDestroy is called.
		readers.get(0).pause().stop().destroy();
		// the timer marks the page copy stale every 600 ms
		reader.captureDirty = false;
		idleFor(1300);
		assertFalse(reader.captureDirty);
	}

	// ---- the rules and error paths

	@Test
	public void aMissingArticleClosesTheReader() throws Exception {
		// 11-99 is an id the server does not know.
		ReaderActivity reader = start(new Intent(app, ReaderActivity.class).putExtra("articleId", "11-99"));
		idleUntil("closed", reader::isFinishing);
		assertTrue(ShadowToast.showedToast(text(R.string.article_not_found)));
	}

	@Test
	@Config(shadows = Phone.class)
	public void aReaderOpenedWithoutAnArticleCloses() throws Exception {
		ReaderActivity reader = start(new Intent(app, ReaderActivity.class));
		assertTrue(reader.isFinishing());
		// With Phone installed, tearing down a reader that never loaded an article fails if it
		// passes a null listener to the TelephonyManager.
		readers.get(0).pause().stop().destroy();
	}

	@Test
	public void anArticleFolderWithoutDataShowsItsPage() throws Exception {
		ReaderActivity reader = open(ApiServer.FREE_ARTICLE);
		click(reader, R.id.reader_close);
		// the article unpacked into its own folder, its page with an image and no data folder
		File folder = MediaFiles.toFile(MediaFiles.getArticlePath(ApiServer.FREE_ARTICLE));
		assertTrue(folder.mkdirs());
		// The page from the temp folder is copied alone, so the folder has index.html but no data
		// folder.
		Files.copy(new File(MediaFiles.toFile(MediaFiles.getTempPath()), "index.html").toPath(),
				new File(folder, "index.html").toPath());
		open(ApiServer.FREE_ARTICLE);
		assertFalse(ShadowToast.showedToast(text(R.string.article_display_failed)));
	}

	@Test
	public void aPaidArticleNotBoughtIsRefused() throws Exception {
		// signed out (403): the purchase screen
		ReaderActivity reader = start(new Intent(app, ReaderActivity.class).putExtra("articleId", ApiServer.PAID_CHANNEL_ARTICLE));
		idleUntil("closed", reader::isFinishing);
		assertTrue(ShadowToast.showedToast(text(R.string.article_purchase_required)));
		// Signed out, the server answers 403 and the reader opens the purchase screen.
		assertEquals(PurchaseActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
		// signed in, not bought (402)
		loginAs("reader");
		reader = start(new Intent(app, ReaderActivity.class).putExtra("articleId", ApiServer.PAID_ARTICLE));
		idleUntil("closed", reader::isFinishing);
		// Signed in but not bought, the answer is 402; the reader only reports the failure and
		// starts nothing.
		assertTrue(ShadowToast.showedToast(text(R.string.article_load_failed)));
		assertNull(shadowOf(reader).getNextStartedActivity());
	}

	@Test
	public void aSignedOutUserPastTenArticlesIsSentToLogin() throws Exception {
		// At 10 the first opening is still allowed.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_download_article_count", 10).commit();
		ArticlesActivity list = openList();
		ReaderActivity reader = openFrom(list, 2, "11-29");
		// the eleventh download
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_download_article_count", 11).commit();
		reader.findViewById(R.id.reader_next).performLongClick();
		assertTrue(reader.isFinishing());
		assertTrue(ShadowToast.showedToast(text(R.string.login_required)));
		assertEquals(LoginActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
		// signed in, the count does not matter
		loginAs("reader");
		// Signed in, the same list opens 11-28 although the count is still 11.
		openFrom(list, 3, "11-28");
	}

	@Test
	public void pastTheFreeQuotaOnlyVipSeesTranslations() throws Exception {
		// A total of 100 puts the reader past the free translation quota, so the page shows the
		// buy prompt in place of a translation.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_article_translate_totalcount", 100)
				.putBoolean("key_media_show", true).putBoolean("key_need_show_reader_helper", false).commit();
		final ReaderActivity reader = open(ApiServer.FREE_ARTICLE);
		assertTrue(page(reader).got("javascript:CIKUReader.showtrans('buy');"));
		assertFalse(translationShown(page(reader)));
		tap(reader, "cmd://reader/buyvipbytrans");
		// The purchase screen may be started after posted work runs, so the test waits until an
		// activity has been started.
		idleUntil("the purchase screen", () -> shadowOf(reader).peekNextStartedActivity() != null);
		assertEquals(PurchaseActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

		vip();
		// The same article opened again as a VIP shows its translation.
		assertTrue(translationShown(page(openTranslated(ApiServer.FREE_ARTICLE))));
	}

	@Test
	public void theNotificationReopensTheReaderOnItsArticle() throws Exception {
		ReaderActivity reader = open(ApiServer.FREE_ARTICLE);
		click(reader, R.id.reader_play);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		// The notification is ongoing, so the user cannot swipe it away while playing.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// The saved intent of its content intent, started again, must reopen the reader on the
		// same article.
		Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
		ReaderActivity reopened = start(reopen);
		assertFalse(reopened.isFinishing());
		pageLoaded(reopened, ApiServer.FREE_ARTICLE);
	}
}
