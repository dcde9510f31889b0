/*
 * Runs FrdicApi, AuthClient and the app's log upload against ApiServer, the test HTTP server.
 * Results are checked in the provider's rows, the app settings, the files MediaFiles manages, and
 * ApiServer's record of users and requests. Failures are checked through return values, exception
 * messages, and the absence of files or rows. The private helpers at the end read columns, capture
 * download failure messages, write play logs and collect local broadcasts. Background results are
 * awaited with idleUntil before they are read.
 */
package com.altatro.ting.data;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppTestCase;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.io.model.ChannelCategory;
import com.altatro.ting.io.model.MediaTrans;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.provider.LogContract;
import com.altatro.ting.provider.MediaSentenceContract;
import com.altatro.ting.server.ApiServer;
import com.altatro.ting.ui.fragment.FeatureHistoryListFragment;
import com.altatro.ting.util.MediaFiles;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.altatro.ting.data.DataLayerTest.channelIds;
import static com.altatro.ting.data.DataLayerTest.uuids;

/**
 * The data layer's network jobs: FrdicApi, AuthClient and the sync tasks against the server
 * replacement, each result read back from the provider.
 */
public class NetworkJobsTest extends AppTestCase {
	/** The excerpt (first sentence) of ApiServer.FREE_ARTICLE. */
	private static final String QUIET_BUSES = "It is true: Silenova engines make buses much quieter.";
	/**
	 * Both fields are set again before every test, because each test runs with a new application
	 * and a new database.
	 */
	private Application app;
	private ContentResolver resolver;

	@Before
	public void startFresh() throws Exception {
		app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
	}

	@Test
	public void homepageSyncStoresTheFeaturedItemsAndVipFlagThenWhatLeftTheHomePage() throws Exception {
		loginAs("vic");
		ApiServer.grantVip("vic");
		// VIP is granted on the server before the sync, and afterwards isVip is true, so the flag
		// is taken from the homepage response.
		assertTrue(api().fetchMediaHomepage());
		// The first sync stores five featured articles and three featured channels.
		assertEquals("[11-30, 12-05, 13-04, 21-04, 22-04]", uuids(ProviderDao.getHomePageArticles(resolver)));
		assertEquals("[11, 21, 22]", channelIds(ProviderDao.getHomePageChannels(resolver)));
		assertEquals(2, ProviderDao.getAllCategories(resolver).size());
		assertTrue(EudicApplication.isVip());
		// The excerpt column holds only the article's first sentence.
		assertEquals(Arrays.asList(QUIET_BUSES),
				stored(ArticleContract.buildArticleUri(ApiServer.FREE_ARTICLE), "excerpt", null));

		// The second sync sends a smaller featured set. Entries that left the home page must
		// disappear, not just sit beside the new ones.
		ApiServer.setFeaturedArticles("12-05", "21-04");
		ApiServer.setFeaturedChannels("21");
		assertTrue(api().fetchMediaHomepage());
		assertEquals("[12-05, 21-04]", uuids(ProviderDao.getHomePageArticles(resolver)));
		assertEquals("[21]", channelIds(ProviderDao.getHomePageChannels(resolver)));
	}

	@Test
	public void categoriesThenACategorysChannelsThenAChannelsArticlesPageByPage() throws Exception {
		// SyncTask passes this string as the language
		assertTrue(api().fetchCategoryList(app.getString(PrimaryResourceIds.loading_message)));
		assertEquals("News", ((ChannelCategory) ProviderDao.getAllCategories(resolver).get(0)).name);
		assertEquals(2, ProviderDao.getAllCategories(resolver).size());
		assertTrue(api().fetchChannelList(ApiServer.CATEGORY));
		assertEquals("[11, 12, 13]", channelIds(ProviderDao.getAllChannels(resolver)));
		// Page 0 stores 25 articles and page 1 adds 5, giving 30. Later pages add to the channel's
		// articles rather than replace them.
		assertTrue(api().fetchMediaList(ApiServer.CHANNEL, 0));
		assertEquals(25, ProviderDao.getArticleCount(resolver, ApiServer.CHANNEL));
		assertTrue(api().fetchMediaList(ApiServer.CHANNEL, 1));
		assertEquals(30, ProviderDao.getArticleCount(resolver, ApiServer.CHANNEL));
	}

	@Test
	public void textsHoldingTrueOrNoAreStoredAsSentAndASentenceListInOneRow() throws Exception {
		assertTrue(api().fetchCategoryList("en"));
		// The description and the excerpt below must match the server text exactly; containing
		// "true" changes nothing about how they are stored.
		assertEquals("News and true science stories in simple English",
				((ChannelCategory) ProviderDao.getAllCategories(resolver).get(0)).description);
		assertTrue(api().fetchChannelList(ApiServer.CATEGORY));
		assertEquals("Short, true news in simple English, every day.",
				ProviderDao.getChannel(resolver, ApiServer.CHANNEL).channel_description);
		assertTrue(api().fetchMediaList(ApiServer.CHANNEL, 0));
		assertEquals(Arrays.asList(QUIET_BUSES),
				stored(ArticleContract.buildArticleUri(ApiServer.FREE_ARTICLE), "excerpt", null));
		assertTrue(api().fetchMediaSentence(ApiServer.FREE_ARTICLE));
		// The sentence list is stored as a single media_info row per article, not one row per
		// sentence.
		List<String> rows = stored(MediaSentenceContract.CONTENT_URI, "media_info", "media_artid = ?",
				ApiServer.FREE_ARTICLE);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("Silenova"));
	}

	@Test
	public void theRecommendedListPageByPageUntilItsEndIsSignalled() throws Exception {
		// The receiver is registered before any fetch, so no broadcast can be missed.
		final List<String> signals = listen("com.altatro.feature.history", "com.altatro.feature.history_empty");
		for (int page = 0; page < 3; page++) {
			// as FeatureHistoryListFragment numbers the pages it asks for
			FeatureHistoryListFragment.pageNumber = page;
			assertTrue(api().fetchRecommendList(page));
		}
		// The broadcasts arrive later than the fetch calls return, so the test waits until all
		// three are in.
		idleUntil("the end of the list", () -> signals.size() == 3);
		// The three pages hold 47 featured articles in all.
		assertEquals(47, ProviderDao.countFeaturedArticles(resolver));
		// The first two pages each send the history action. The third signals the end of the list
		// with history_empty.
		assertEquals(Arrays.asList("com.altatro.feature.history", "com.altatro.feature.history",
				"com.altatro.feature.history_empty"), signals);
	}

	@Test
	public void subscribeAndUnsubscribeAChannelAndSyncTheSubscriptionsFromTheServer() throws Exception {
		ApiServer.User sue = loginAs("sue");
		api().fetchChannelList(ApiServer.CATEGORY);
		// as SubscribeTask does: the server first, then the provider
		for (String id : new String[] {"11", "12"}) {
			FrdicApi.subscribeChannel(id);
			ProviderDao.subscribeChannel(resolver, id, true, true);
		}
		// The server keeps the subscriptions in the order they were added.
		assertEquals("[11, 12]", sue.subscriptions.toString());
		// on another phone: 12 dropped, 21 added
		FrdicApi.unsubscribeChannel("12");
		FrdicApi.subscribeChannel("21");
		// syncChannels makes the local subscriptions match the server's: channel 12 goes and
		// channel 21 comes in.
		api().syncChannels();
		assertEquals("[11, 21]", channelIds(ProviderDao.getChannelsWithCacheInfo(resolver)));

		FrdicApi.unsubscribeChannel("11");
		// Passing false unsubscribes locally. Both sides must then show only channel 21.
		ProviderDao.subscribeChannel(resolver, "11", false, true);
		assertEquals("[21]", sue.subscriptions.toString());
		assertEquals("[21]", channelIds(ProviderDao.getChannelsWithCacheInfo(resolver)));
	}

	@Test
	public void registerLoginAndOpenIdLoginStoreTheSession() {
		AuthClient auth = new AuthClient(app);
		assertTrue(auth.register("newbie", "pw1"));
		// Registering also logs in and stores the server's access token.
		assertEquals(ApiServer.user("newbie").token, setting("tool_auth_AccessToken"));
		// A wrong password returns false. The session saved by the registration stays in place.
		assertFalse(auth.login("newbie", "wrong"));
		assertTrue(auth.login("newbie", "pw1"));
		assertEquals(ApiServer.user("newbie").userid, setting("tool_auth_UserId"));
		assertEquals("newbie", setting("tool_auth_UserName"));

		// as WeiboLoginTask sends it
		assertTrue(auth.loginWithOpenId("{\"openid_accesstoken\":\"t1\",\"openid_type\":\"weibo\",\"openid\":\"42\"}"));
		// The stored user name is "weibo_" followed by the open id from the JSON sent.
		assertEquals("weibo_42", setting("tool_auth_UserName"));
		assertEquals(ApiServer.user("weibo_42").userid, setting("tool_auth_UserId"));
	}

	@Test
	public void anArticlesArchiveMp3AndSentenceListAreDownloadedAndStored() throws Exception {
		api().downloadCommonResources();
		// The shared resources land directly under MediaFiles.rootDir, separate from any article.
		assertTrue(new File(MediaFiles.rootDir, "inner-min.js").exists());
		// as ArticleLoadTask opens an article
		api().downloadArticle(ApiServer.FREE_ARTICLE, new AtomicBoolean(true));
		// The zip is unpacked into the temp directory. Its index.html must carry this article's
		// uuid, and its cover image must be there.
		MediaFiles.unzipToTemp(new File(MediaFiles.getArticleZipPath(ApiServer.FREE_ARTICLE)));
		String html = MediaFiles.readFileText(new File(MediaFiles.getTempPath(), "index.html"));
		assertTrue(html, html.contains("data-uuid=\"" + ApiServer.FREE_ARTICLE + "\""));
		assertTrue(new File(MediaFiles.getTempPath(), "data/cover.png").exists());

		FrdicApi.downloadMp3(ApiServer.FREE_ARTICLE);
		assertTrue(MediaFiles.hasAudioFile(ApiServer.FREE_ARTICLE));

		assertTrue(api().fetchMediaSentence(ApiServer.FREE_ARTICLE));
		MediaTrans trans = ProviderDao.getTranslation(resolver, ApiServer.FREE_ARTICLE);
		assertEquals("1", trans.state);
		// The sentence list is stored in the lrc field as JSON, where order values are strings.
		assertTrue(trans.lrc, trans.lrc.contains("\"order\":\"2\""));
	}

	@Test
	public void moreThanTenPlayLogsAreUploadedAndTheLocalOnesCleared() throws Exception {
		final ApiServer.User lou = loginAs("lou");
		// Eleven logs is more than ten, which is the case in which uploadLogsIfMany sends them.
		addPlayLogs(11);
		((EudicApplication) app).uploadLogsIfMany();
		// The upload runs in the background, so the test waits until the local log table is empty.
		idleUntil("the logs uploaded and cleared", () -> logCount() == 0);
		assertEquals(11, lou.playLogs.size());
		assertTrue(lou.playLogs.toString(), lou.playLogs.toString().contains("\"id\":\"11-01\""));
	}

	@Test
	public void aPaidArticleNotBoughtAnswers402AndIsMarkedForPurchase() throws Exception {
		ApiServer.User pat = loginAs("pat");
		ApiServer.grantVip("pat");
		api().fetchChannelList(ApiServer.CATEGORY);
		api().fetchMediaList("12", 0);
		// The "type buy" pair reads "1 1" while the VIP account may have the paid article.
		assertEquals("1 1", typeAndBuy(ApiServer.PAID_ARTICLE));
		pat.vip = false; // the VIP term ran out
		// The server answers 402, and downloadArticle's exception carries that code as its
		// message.
		assertEquals("402", downloadFailure(ApiServer.PAID_ARTICLE));
		// The failed download resets buy to 0, so the article is shown for purchase again, and no
		// zip is kept.
		assertEquals("1 0", typeAndBuy(ApiServer.PAID_ARTICLE));
		assertFalse(MediaFiles.hasArticleZip(ApiServer.PAID_ARTICLE));
	}

	@Test
	public void anAnonymousUserIsSentToPurchaseAndAGoneArticleReportsNotFound() throws Exception {
		// With no login, the paid article answers 403. An unknown uuid answers 404, for the
		// download and the sentence fetch alike.
		assertEquals("403", downloadFailure(ApiServer.PAID_ARTICLE));
		assertEquals("404", downloadFailure("99-01"));
		try {
			api().fetchMediaSentence("99-01");
			fail();
		} catch (Exception e) {
			assertEquals("404", e.getMessage());
		}
	}

	@Test
	public void withTheServerUnreachableTheCallsReportFailureAndNothingCrashes() throws Exception {
		loginAs("una");
		addPlayLogs(11);
		// With the server stopped, every connection is refused.
		ApiServer.stop();
		assertFalse(api().fetchMediaHomepage());
		assertFalse(api().fetchCategoryList("en"));
		assertFalse(api().fetchChannelList(ApiServer.CATEGORY));
		assertFalse(api().fetchMediaList(ApiServer.CHANNEL, 0));
		assertFalse(api().fetchRecommendList(0));
		assertFalse(api().fetchMediaSentence(ApiServer.FREE_ARTICLE));
		assertFalse(new AuthClient(app).login("una", "secret1"));
		// The download's exception message is the connection error's own text.
		assertEquals("Connection refused", downloadFailure(ApiServer.FREE_ARTICLE));
		assertFalse(MediaFiles.hasArticleZip(ApiServer.FREE_ARTICLE));
		try {
			FrdicApi.downloadMp3(ApiServer.FREE_ARTICLE);
			fail();
		} catch (java.io.IOException expected) {
		}
		try {
			FrdicApi.subscribeChannel(ApiServer.CHANNEL);
			fail();
		} catch (java.io.IOException expected) {
		}
		// A failed upload keeps all 11 local logs. A network failure neither logs the user out nor
		// stores any channels.
		api().uploadMediaLog();
		assertEquals(11, logCount());
		assertTrue(MediaFiles.isLoggedIn());
		assertEquals(0, ProviderDao.getAllChannels(resolver).size());
	}

	@Test
	public void aDownloadStoppedOrCutOffMidwayFailsAndKeepsNoFile() throws Exception {
		// as the download service's stop finds it
		try {
			// A false flag stops the download before it completes, and the call throws
			// IOException.
			api().downloadArticle(ApiServer.FREE_ARTICLE, new AtomicBoolean(false));
			fail();
		} catch (IOException expected) {
		}
		// cutDownloads makes the server cut responses off midway. The result is a "stopped"
		// failure, no zip, and a download count left at 0, with the mp3 failing the same way.
		ApiServer.cutDownloads = true;
		assertEquals("article download stopped", downloadFailure(ApiServer.FREE_ARTICLE));
		assertFalse(MediaFiles.hasArticleZip(ApiServer.FREE_ARTICLE));
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("key_download_article_count", 0));
		try {
			FrdicApi.downloadMp3(ApiServer.FREE_ARTICLE);
			fail();
		} catch (IOException expected) {
		}
		assertFalse(MediaFiles.hasAudioFile(ApiServer.FREE_ARTICLE));
	}

	@Test
	public void theCallsThatCarryTheSessionGoOverHttps() throws Exception {
		loginAs("tess");
		assertTrue(api().fetchMediaHomepage());
		FrdicApi.subscribeChannel(ApiServer.CHANNEL);
		api().downloadArticle(ApiServer.FREE_ARTICLE, new AtomicBoolean(true));
		FrdicApi.downloadMp3(ApiServer.FREE_ARTICLE);
		addPlayLogs(1);
		api().uploadMediaLog();
		assertEquals(0, logCount());
		// A status of 0 is what the dictionary status call returns while logged in against this
		// server.
		assertEquals(0, FrdicApi.getDictionaryStatus());
		// cleartext lists the requests made over plain HTTP. An empty list means every one of
		// these calls used HTTPS.
		assertEquals("[]", ApiServer.cleartext().toString());
	}

	private static FrdicApi api() {
		return FrdicApi.getInstance();
	}

	private static String setting(String key) {
		return JniApi.getAppSetting(JniApi.ptr_Customize(), key);
	}

	private String typeAndBuy(String uuid) {
		// Reads the type and buy columns of the article's row and returns them as "type buy". It
		// asserts that the row exists.
		Cursor c = resolver.query(ArticleContract.buildArticleUri(uuid), new String[] {"type", "buy"}, null, null, null);
		assertTrue(c.moveToFirst());
		String s = c.getInt(0) + " " + c.getInt(1);
		c.close();
		return s;
	}

	/** A column's values in the rows of the uri that the selection picks. */
	private List<String> stored(Uri uri, String column, String selection, String... args) {
		// A null selection picks every row of the URI. The arguments fill the selection's ?
		// placeholders in order.
		Cursor c = resolver.query(uri, new String[] {column}, selection, args, null);
		List<String> values = new ArrayList<String>();
		while (c.moveToNext())
			values.add(c.getString(0));
		c.close();
		return values;
	}

	/** The code the article download fails with, as ArticleLoadTask reads it. */
	private static String downloadFailure(String uuid) {
		try {
			// Returns "no failure" when the download succeeds, so an assertion that expected a
			// code shows what actually happened.
			api().downloadArticle(uuid, new AtomicBoolean(true));
		} catch (Exception e) {
			return e.getMessage();
		}
		return "no failure";
	}

	/** Play logs as the reader writes them when a listening session ends. */
	private void addPlayLogs(int count) {
		for (int i = 1; i <= count; i++) {
			ContentValues values = new ContentValues();
			// Fills the app's play-record template with a uuid padded by %02d: 1 gives "11-01" and
			// 11 gives "11-11". The other values are the same in every row.
			values.put("log_body", String.format(AppConstants.playRecordJsonTemplate, String.format("11-%02d", i),
					"3000", "5", "2014-05-01 08:00:00"));
			resolver.insert(LogContract.CONTENT_URI, values);
		}
	}

	private int logCount() {
		// Counts every row in the log table, whether uploaded yet or not.
		Cursor c = resolver.query(LogContract.CONTENT_URI, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private List<String> listen(String... actions) {
		final List<String> received = new ArrayList<String>();
		IntentFilter filter = new IntentFilter();
		for (String a : actions)
			filter.addAction(a);
		// The receiver stays registered for the rest of the test. The next test's start clears
		// LocalBroadcastManager's instance, which takes the receiver with it.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getAction());
			}
		}, filter);
		return received;
	}
}
