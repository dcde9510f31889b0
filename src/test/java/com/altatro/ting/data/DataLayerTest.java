/*
 * Writes rows into the app's database through the content resolver and reads them back through
 * ProviderDao's queries. Rows come from ProviderDao's batch builders or plain inserts, with
 * records built by the local helpers category and article. Results are compared as sorted id lists
 * made by uuids and channelIds, so the order of query results never matters. Every timestamp is a
 * whole multiple of DAY after the epoch, which keeps the date filters easy to trace. Each test
 * starts from the empty storage that TestEudicApplication prepares, so tests share no rows.
 */
package com.altatro.ting.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppTestCase;
import com.altatro.ting.io.model.ChannelCategory;
import com.altatro.ting.io.model.Clock;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.provider.ClockContract;
import com.altatro.ting.provider.MediaSentenceContract;
import com.altatro.ting.provider.UriHelper;
import com.altatro.ting.server.ApiServer;
import com.altatro.ting.util.MediaFiles;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The app's database: ProviderDao over EudicProvider as EudicApplication sets them up. */
public class DataLayerTest extends AppTestCase {
	/**
	 * Milliseconds per day: 24 × 3 600 000 = 86 400 000. The L suffix keeps the product a long,
	 * and article multiplies it by its day number.
	 */
	private static final long DAY = 24 * 3600000L;

	@Test
	public void channelsArticlesCategoriesAndClocksComeBackThroughTheProviderUris() throws Exception {
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		// All six operations go into one batch, applied once under the provider's authority before
		// anything is read back.
		batch.add(ProviderDao.buildCategorySyncOperation(r, category("1", "News"), "en"));
		batch.add(ProviderDao.buildChannelSyncOperation(r, ProviderDao.createRestoreChannel("11", "Daily")));
		batch.add(ProviderDao.buildHomePageChannelOperation(r, ProviderDao.createRestoreChannel("21", "Fables")));
		// A separate restore channel with the same id and name serves as the channel argument for
		// the article operations.
		MediaChannel plain = ProviderDao.createRestoreChannel("11", "Daily");
		batch.add(ProviderDao.buildArticleSyncOperation(r, article("11-01", "11", 1), plain));
		batch.add(ProviderDao.buildArticleSyncOperation(r, article("11-02", "11", 2), plain));
		batch.add(ProviderDao.buildHomePageArticleOperation(r, article("21-01", "21", 1)));
		r.applyBatch(UriHelper.getAuthority(), batch);

		assertEquals("News", ((ChannelCategory) ProviderDao.getAllCategories(r).get(0)).name);
		// Two channels come back, 11 and 21: the channel written by the home-page operation is
		// counted alongside the synced one.
		assertEquals(2, ProviderDao.getAllChannels(r).size());
		assertEquals("[21]", channelIds(ProviderDao.getHomePageChannels(r)));
		assertEquals("[21-01]", uuids(ProviderDao.getHomePageArticles(r)));
		assertEquals("[11-01, 11-02]", uuids(ProviderDao.getArticlesInChannel(r, "11")));

		// subscribing with download-all queues the channel's articles
		assertTrue(ProviderDao.subscribeChannel(r, "11", true, true));
		assertEquals("[11]", channelIds(ProviderDao.getChannelsWithCacheInfo(r)));
		// Subscribing with download-all queues both of channel 11's articles, 11-01 and 11-02.
		assertEquals(2, ProviderDao.countArticlesToDownload(r));
		// one downloaded: it leaves the queue, and the channel shows among the cached ones
		ProviderDao.markDownloaded(r, "11-02");
		// The article leaves the download count only after both marks, article and audio. Marking
		// the channel cached is what makes it appear in getChannelsWithArticles(r, true).
		ProviderDao.markAudioDownloaded(r, "11-02");
		ProviderDao.markChannelCached(r, "11");
		assertEquals(1, ProviderDao.countArticlesToDownload(r));
		assertEquals("[11]", channelIds(ProviderDao.getChannelsWithArticles(r, true)));
		assertEquals("[11-02]", uuids(ProviderDao.getCachedArticlesInChannel(r, "11")));

		// a clock as the clock editor inserts it, then edited through ProviderDao
		ContentValues values = new ContentValues();
		values.put("clock_repeat", "0111110");
		values.put("clock_enable", 1);
		values.put("clock_time", "7:30");
		values.put("clock_channels", "11");
		values.put("clock_unrepeat_date", 0L);
		// Inserted as raw column values, not through ProviderDao, so the test reads a row shaped
		// exactly as the editor writes it.
		r.insert(ClockContract.CONTENT_URI, values);
		Clock clock = (Clock) ProviderDao.getAllClocks(r).get(0);
		clock.clock_time = "8:15";
		clock.clock_enable = 0;
		// After the update, the row is read back again. The changed time and enable flag must
		// persist, while repeat and channels stay as inserted.
		ProviderDao.updateClock(r, clock);
		clock = (Clock) ProviderDao.getAllClocks(r).get(0);
		assertEquals("8:15 0111110 11 0", clock.clock_time + " " + clock.clock_repeat + " " + clock.channels + " "
				+ clock.clock_enable);
	}

	@Test
	public void aSavedSessionReadsAsLoggedInAndAClearedOneAsLoggedOut() {
		// A test starts logged out because the app settings begin empty.
		assertFalse(MediaFiles.isLoggedIn());
		loginAs("ann");
		assertTrue(MediaFiles.isLoggedIn());
		// The sync run while logged in reaches the server. The sync after logout must not, which
		// is why exactly one channel-sync request is expected.
		FrdicApi.getInstance().syncChannels();
		// logged out as the settings screen does it
		for (String key : new String[] {"UserName", "Password", "UserId", "AccessToken"})
			JniApi.setAppSetting(JniApi.ptr_Customize(), "tool_auth_" + key, "");
		assertFalse(MediaFiles.isLoggedIn());
		FrdicApi.getInstance().syncChannels();
		assertEquals(1, Collections.frequency(ApiServer.requests(), "GET " + AppConstants.channelSyncUrl.substring(8)));
	}

	@Test
	public void aUrisFilterAndTheCallersSelectionApplyTogetherEachWithItsArguments() throws Exception {
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		MediaChannel channel = ProviderDao.createRestoreChannel("11", "Daily");
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		MediaArticle opened = article("11-03", "11", 3);
		// Walking the numbers with a subscribe time of day 2: channel 11 has articles from days 1,
		// 3 and 4, and 12-04 is excluded by the channel filter. Day 1 is not after the subscribe
		// time. 11-03 fails the caller's open_count check because its count is 2. That leaves only
		// 11-04, so the count is 1.
		opened.open_count = 2;
		for (MediaArticle a : new MediaArticle[] {article("11-01", "11", 1), opened, article("11-04", "11", 4),
				article("12-04", "12", 4)})
			batch.add(ProviderDao.buildArticleSyncOperation(r, a, channel));
		r.applyBatch(UriHelper.getAuthority(), batch);

		// the channel's filter (channel_id=?) with the caller's (open_count=? and res_create_time>?)
		channel.subscribe_time = new Date(2 * DAY);
		assertEquals(1, ProviderDao.countNewArticles(r, channel));
		// a selection without arguments; and none at all
		assertEquals(null, ProviderDao.getLeastOpenedArticle(r, false));
		ProviderDao.markDownloaded(r, "11-03");
		ProviderDao.markAudioDownloaded(r, "11-03");
		// 11-03 is now the only article with both article and audio marked downloaded.
		assertEquals("11-03", ProviderDao.getLeastOpenedArticle(r, false).uuid);
		// With the flag set to true, the query returns some other article. Calling uuid on that
		// result also proves it is not null.
		assertFalse("11-03".equals(ProviderDao.getLeastOpenedArticle(r, true).uuid));
	}

	@Test
	public void aMediaSentenceRowComesBackByItsUri() {
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("media_artid", "11-30");
		values.put("media_info", "{}");
		values.put("media_translate_state", "1");
		// insert returns the new row's URI, and querying that URI must give back exactly the
		// inserted row.
		Cursor c = r.query(r.insert(MediaSentenceContract.CONTENT_URI, values), null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("11-30", c.getString(c.getColumnIndex("media_artid")));
		c.close();
	}

	@Test
	public void aBatchWithAFailingOperationThrowsAndWritesNothing() throws Exception {
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		MediaChannel channel = ProviderDao.createRestoreChannel("11", "Daily");
		MediaArticle noAuthor = article("11-02", "11", 2);
		// The null author makes this operation fail with SQLException. The first, valid article is
		// then rolled back as well, so the channel ends up empty.
		noAuthor.author_id = null;
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		batch.add(ProviderDao.buildArticleSyncOperation(r, article("11-01", "11", 1), channel));
		batch.add(ProviderDao.buildArticleSyncOperation(r, noAuthor, channel));
		try {
			r.applyBatch(UriHelper.getAuthority(), batch);
			fail();
		} catch (SQLException expected) {
		}
		assertEquals("[]", uuids(ProviderDao.getArticlesInChannel(r, "11")));
	}

	static String uuids(ArrayList<?> articles) {
		// The TreeSet sorts the ids and collapses duplicates, so the resulting string does not
		// depend on query order. The cast throws if a list holds anything other than MediaArticle.
		TreeSet<String> ids = new TreeSet<String>();
		for (Object a : articles)
			ids.add(((MediaArticle) a).uuid);
		return ids.toString();
	}

	static String channelIds(ArrayList<?> channels) {
		TreeSet<String> ids = new TreeSet<String>();
		for (Object c : channels)
			ids.add(((MediaChannel) c).channel_id);
		return ids.toString();
	}

	/**
	 * Every field is filled in, with createtime on day 1 and lastupdatetime on day 2, so the
	 * category row is complete.
	 */
	static ChannelCategory category(String id, String name) {
		ChannelCategory c = new ChannelCategory();
		c.id = id;
		c.name = name;
		c.description = name;
		c.img = "";
		c.lastupdatetime = new Date(2 * DAY);
		c.createtime = new Date(DAY);
		return c;
	}

	static MediaArticle article(String uuid, String channelId, int day) {
		MediaArticle a = new MediaArticle();
		a.uuid = uuid;
		a.channel_id = channelId;
		a.title = "Article " + uuid;
		// Every text field is set, so the only article a batch rejects is one a test has changed,
		// such as one with its author removed.
		a.author_id = "a";
		a.author_name = "A";
		a.bigimg_url = "";
		a.thumbnail_url = "";
		a.lang = "en";
		a.res_tags = "";
		a.source_copyright = "";
		// The day number becomes the creation time: for example, day 3 gives 3 × 86 400 000 = 259
		// 200 000 ms. The update time is set to the same value.
		a.res_create_time = new Date(day * DAY);
		a.res_update_time = a.res_create_time;
		return a;
	}
}
