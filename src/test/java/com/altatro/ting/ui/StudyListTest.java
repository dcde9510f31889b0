package com.altatro.ting.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.altatro.dict.CustomizeListItem;
import com.altatro.dict.DictConstants;
import com.altatro.dict.util.JniApi;
import com.altatro.dict.util.SpeechUtil;
import com.altatro.ting.AppTestCase;
import com.altatro.ting.R;
import com.altatro.ting.server.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The study list tab (tab "4") with the words added in the reader, and the reader's word
 * panel: speaking the tapped word and the dictionary app.
 */
public class StudyListTest extends AppTestCase {


	/** The host's package manager gets an app whose launcher activity opens it. */
	static void install(String pkg) throws Exception {
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// The MAIN/LAUNCHER filter lets a launch lookup for the package find an activity.
		install(pkg, launcher);
	}

	static void install(String pkg, IntentFilter filter) throws Exception {
		// The package gets a PackageInfo with only its name and a single activity named pkg +
		// ".Main" that carries the filter; addActivityIfNotPresent keeps a second install from
		// adding the activity twice.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		pm.addIntentFilterForActivity(main, filter);
	}

	/** What the user's other device sends to the word-list sync (JSON, as the sync carries it). */
	static void otherDeviceSyncs(ApiServer.User user, String json) throws Exception {
		Base64.Encoder b64 = Base64.getEncoder();
		HttpURLConnection con = (HttpURLConnection) new URL(DictConstants.customizeSyncUrl).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		// The Authorization header is "QYN " followed by the Base64 of a JSON object holding the
		// user's id and token.
		con.setRequestProperty("Authorization", "QYN " + b64.encodeToString(
				("{\"userid\":\"" + user.userid + "\",\"token\":\"" + user.token + "\"}").getBytes("UTF-8")));
		OutputStream out = con.getOutputStream();
		// The body is the Base64 of the JSON bytes, not the raw JSON, and the server must answer
		// 200.
		out.write(b64.encode(json.getBytes("UTF-8")));
		out.close();
		assertEquals(200, con.getResponseCode());
	}

	static Activity tab(TabManagerActivity main, String tag) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		return main.localActivityManager.getActivity(tag);
	}

	/** The featured article opened from the home tab. */
	ReaderActivity openReader(TabManagerActivity main) throws Exception {
		final ViewPager pager = (ViewPager) tab(main, "1").findViewById(R.id.feature_pager);
		idleUntil("the featured article", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the pager to have a page. A click on the pager then starts
				// ReaderActivity, which is built from that exact intent.
				return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
			}
		});
		pager.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ReaderActivity.class, next).setup().get();
	}

	/** The page reports a tapped word. */
	static void tapWord(ReaderActivity reader, String word) {
		WebView page = (WebView) reader.findViewById(R.id.reader_webview);
		// The URL goes straight to shouldOverrideUrlLoading with the word inserted unencoded and
		// fixed x=40, y=60 coordinates.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "cmd://reader/capture?word=" + word + "&x=40&y=60");
	}

	static void addWords(ReaderActivity reader, String... words) throws Exception {
		for (String w : words) {
			tapWord(reader, w);
			// Each word must reach the panel before the add button is pressed; otherwise the
			// button would act on the previous word.
			waitForPanel(reader, w);
			reader.findViewById(R.id.add_word_button).performClick();
			assertEquals("Added to the study list.", ShadowToast.getTextOfLatestToast());
			idleFor(30); // words added in one millisecond would share their time
		}
	}

	static void waitForPanel(final ReaderActivity reader, final String word) throws Exception {
		idleUntil("the word panel for " + word, new Callable<Boolean>() {
			public Boolean call() {
				// The label is trimmed before the comparison, so padding around the word does not
				// matter.
				return reader.wordLabel.getText().toString().trim().equals(word);
			}
		});
	}

	/** The main screen of a signed-in user syncs the word list once it starts. */
	static void waitForTheStartSync() throws Exception {
		idleUntil("the word list sync at start", new Callable<Boolean>() {
			public Boolean call() {
				// Ends once the last sync time reported for argument 1 no longer starts with
				// "1970".
				return !JniApi.getLastSyncTime(1).startsWith("1970");
			}
		});
	}

	/** Sections and words of the study list, e.g. "A:apple|M:mango". */
	static String sections(ExpandableListView list) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		StringBuilder b = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			// Groups are joined by "|" and each group's children by ","; for example a "★★" group
			// with passport and a "★" group with a, b and c gives "★★:passport|★:a,b,c".
			b.append(g == 0 ? "" : "|").append(a.getGroup(g)).append(":");
			for (int c = 0; c < a.getChildrenCount(g); c++)
				b.append(c == 0 ? "" : ",").append(((CustomizeListItem) a.getChild(g, c)).idx.getTitle());
		}
		return b.toString();
	}

	static void select(Activity study, int spinner, int position) throws Exception {
		((Spinner) study.findViewById(spinner)).setSelection(position);
		// Idles so the spinner's selection can reload the list before it is read.
		idleFor(50);
	}

	@Test
	public void readerWordsShowByCategoryAndInThreeOrdersAndOpenInTheDictionaryApp() throws Exception {
		// the user's other device filed "passport" under a category of its own
		ApiServer.User anna = loginAs("anna@example.com");
		// The synced data defines category 7, "Travel", and files "passport" under it with rating
		// 2 and time 1000.
		otherDeviceSyncs(anna, "{\"categories\":[{\"id\":7,\"name\":\"Travel\"}],"
				+ "\"words\":[{\"word\":\"passport\",\"rating\":2,\"category\":7,\"time\":1000}]}");
		install("com.altatro.eudic");
		TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		waitForTheStartSync();
		addWords(openReader(main), "mango", "Apple", "zebra");

		Activity study = tab(main, "4");
		ExpandableListView list = (ExpandableListView) study.findViewById(android.R.id.list);
		Spinner lists = (Spinner) study.findViewById(R.id.study_list_spinner);
		// The list spinner shows the full list plus the synced category, shown as " - Travel".
		assertEquals(2, lists.getCount());
		assertEquals(" - Travel", lists.getItemAtPosition(1));
		select(study, R.id.study_sort_spinner, 1);
		// Sort 1 goes by first letter, and "Apple" sorts between other words regardless of its
		// capital.
		assertEquals("A:Apple|M:mango|P:passport|Z:zebra", sections(list));
		select(study, R.id.study_sort_spinner, 2);
		// Sort 2 goes by rating: passport under "★★" and the three reader words under "★", in any
		// order, hence the regex.
		assertTrue(sections(list), sections(list).matches("★★:passport\\|★:\\w+,\\w+,\\w+"));
		select(study, R.id.study_sort_spinner, 0);
		// Sort 0 goes by date, newest first: today's group holds zebra, Apple, mango in reverse
		// order of adding, and time 1000 falls on 1970-01-01.
		assertTrue(sections(list), sections(list).matches("\\d{4}-\\d\\d-\\d\\d:zebra,Apple,mango\\|1970-01-01:passport"));
		select(study, R.id.study_list_spinner, 1);
		// Choosing the Travel list leaves only passport.
		assertEquals("1970-01-01:passport", sections(list));

		list.expandGroup(0);
		// With group 0 expanded, flat position 1 is its first child, passport; the click opens the
		// dictionary app with the word as SearchManager.QUERY.
		list.performItemClick(list, 1, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("com.altatro.eudic", open.getComponent().getPackageName());
		assertEquals("passport", open.getStringExtra(SearchManager.QUERY));
	}

	/** The word's audio came from the speech service (its n-th request) and played. */
	static void spoken(final int n) throws Exception {
		// Waits for exactly n speak requests and a non-empty audio file, then deletes the file so
		// that the next call waits for new audio.
		final File played = new File(JniApi.appcontext.getCacheDir(), "word.mp3");
		idleUntil("the word's audio " + n, new Callable<Boolean>() {
			public Boolean call() {
				return Collections.frequency(ApiServer.requests(),
						"POST api.dictionary.example/api/v2/appsupport/speak?langId=en") == n && played.length() > 0;
			}
		});
		played.delete();
	}

	@Test
	public void tappedWordIsSpokenByTheSpeechServiceAndItsLabelAndPanelLeadToTheDictionaryApp() throws Exception {
		ApiServer.setFeaturedArticles(ApiServer.FREE_ARTICLE);
		TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		ReaderActivity reader = openReader(main);
		// Removes any leftover audio file, so the first spoken(1) cannot pass on an old file.
		new File(JniApi.appcontext.getCacheDir(), "word.mp3").delete();

		tapWord(reader, "serendipity");
		waitForPanel(reader, "serendipity");
		spoken(1);
		// Tapping the label speaks the word again, which makes a second request.
		reader.wordLabel.performClick();
		spoken(2);

		// no dictionary app installed: the word panel leads to its store page
		reader.findViewById(R.id.word_panel).performClick();
		assertEquals("market://details?id=com.altatro.eudic", shadowOf(reader).getNextStartedActivity().getDataString());
		// no local dictionary (the storage card is gone): the word's label leads there instead of speaking
		ShadowEnvironment.setExternalStorageState("removed");
		reader.wordLabel.performClick();
		assertEquals("market://details?id=com.altatro.eudic", shadowOf(reader).getNextStartedActivity().getDataString());
	}

	@Test
	public void aWordTakenOffInTheReaderLeavesTheListAndThePanelOpensItInTheDictionaryApp() throws Exception {
		install("com.altatro.eudic");
		TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		ReaderActivity reader = openReader(main);
		addWords(reader, "apple", "pear");
		// Tapping an added word and pressing the same button again removes it, so only pear stays
		// in the list.
		tapWord(reader, "apple");
		waitForPanel(reader, "apple");
		reader.findViewById(R.id.add_word_button).performClick();
		assertEquals("Removed from the study list.", ShadowToast.getTextOfLatestToast());
		Activity study = tab(main, "4");
		select(study, R.id.study_sort_spinner, 1);
		assertEquals("P:pear", sections((ExpandableListView) study.findViewById(android.R.id.list)));

		reader.findViewById(R.id.word_panel).performClick();
		Intent app = shadowOf(reader).getNextStartedActivity();
		assertEquals("com.altatro.eudic", app.getComponent().getPackageName());
		assertEquals("apple", app.getStringExtra(SearchManager.QUERY));
	}

	@Test
	public void speechServiceDownGivesANoticeAndChineseHasItsOwnVoice() throws Exception {
		ReaderActivity reader = openReader(Robolectric.buildActivity(TabManagerActivity.class).setup().get());
		tapWord(reader, "你好");
		waitForPanel(reader, "你好");
		idleUntil("the Chinese voice", new Callable<Boolean>() {
			public Boolean call() {
				// A Chinese word is sent to the speak endpoint with langId=cn.
				return ApiServer.requests().contains("POST api.dictionary.example/api/v2/appsupport/speak?langId=cn");
			}
		});
		// Background work is finished before checking for the notice, so a late failure of the
		// Chinese request would already have shown its toast.
		finishBackgroundWork();
		assertFalse(ShadowToast.showedToast("Pronunciation is not available."));
		// With the server down, tapping a word gives the notice, but the panel still shows the
		// word.
		ApiServer.stop();
		tapWord(reader, "hello");
		idleUntil("the notice", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("Pronunciation is not available.");
			}
		});
		assertEquals("hello", reader.wordLabel.getText().toString().trim());
	}

	@Test
	public void stoppingTheSpeechBeforeAnythingWasSentDoesNothing() {
		// A new SpeechUtil that has sent nothing is stopped; the test passes if no exception is
		// thrown.
		new SpeechUtil(RuntimeEnvironment.getApplication()).stopReading();
	}

	@Test
	public void chosenSortIsKeptForTheNextVisit() throws Exception {
		TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		// The sort chosen on one main screen must still be selected on the study tab of a newly
		// built main screen.
		select(tab(main, "4"), R.id.study_sort_spinner, 2);
		tab(main, "5");
		Spinner sort = (Spinner) tab(Robolectric.buildActivity(TabManagerActivity.class).setup().get(), "4")
				.findViewById(R.id.study_sort_spinner);
		assertEquals(2, sort.getSelectedItemPosition());
	}
}
