/*
 * Turns rows behind the app's content provider into channel, category, article, clock, translation
 * and log model objects, and writes flag changes back for downloads, subscriptions, read state and
 * cache state. Reads run a ContentResolver query, copy columns by position into a new model
 * object, and close the cursor. The build...Operation methods compare a stored row with a server
 * object and return an insert, an update, or null when nothing changed, and callers gather these
 * into a batch. A download queue runs through the need_download flag: the mark... methods set it,
 * getNextArticleToDownload takes the oldest entry, and markAudioDownloaded clears it. The only
 * state shared between methods is the provider's data itself.
 */
package com.altatro.ting.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.altatro.ting.io.model.ChannelCategory;
import com.altatro.ting.io.model.Clock;
import com.altatro.ting.io.model.Log;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.io.model.MediaSentence;
import com.altatro.ting.io.model.MediaSentenceResponse;
import com.altatro.ting.io.model.MediaTrans;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.provider.CategoryContract;
import com.altatro.ting.provider.ChannelContract;
import com.altatro.ting.provider.ClockContract;
import com.altatro.ting.provider.LogContract;
import com.altatro.ting.provider.MediaSentenceContract;
import com.altatro.ting.provider.UriHelper;
import com.altatro.ting.util.MediaFiles;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A holder of static helpers with no fields: every method takes the ContentResolver it works
 * through and keeps nothing between calls.
 */
public final class ProviderDao
{
	/**
	 * Returns every channel row, newest create_time first and ties broken by name. The result is
	 * an empty list, never null, when the query yields no cursor or no rows.
	 */
	public static ArrayList getAllChannels(ContentResolver resolver)
	{
		ArrayList channels = new ArrayList();
		// A null selection and null arguments put no filter on the rows; the sort string is passed
		// to the provider as the ORDER BY clause.
		Cursor cursor = resolver.query(ChannelContract.CONTENT_URI,
				MediaChannel.ChannelsQuery.PROJECTION, null, null,
				"create_time DESC, name ASC");
		// moveToFirst returns false on an empty cursor, which keeps the do-while from reading a
		// row that does not exist.
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				MediaChannel t = new MediaChannel();
				// Column numbers are positions in MediaChannel.ChannelsQuery.PROJECTION, so
				// reordering that projection shifts every read here and in the other channel
				// readers. Column 2 holds updatetime as epoch millis, which is wrapped in a
				// java.sql.Date.
				t.channel_id = cursor.getString(1);
				t.updatetime = new Date(cursor.getLong(2));
				t.name = cursor.getString(5);
				t.thumbnail_url = cursor.getString(4);
				t.downloads_count = cursor.getString(7);
				t.article_count = cursor.getInt(6);
				t.type = cursor.getInt(11);
				t.buy = cursor.getInt(13);
				t.create_time = new Date(cursor.getLong(12));
				channels.add(t);
			} while (cursor.moveToNext());
		}
		// The close runs after the loop, so it also covers the case where the cursor exists but is
		// empty.
		if (cursor != null)
			cursor.close();
		return channels;
	}

	/**
	 * Same mapping as getAllChannels, limited to channels whose cateid equals cat_id. The id is
	 * bound as a selection argument rather than pasted into the SQL text.
	 */
	private static ArrayList getChannelsByCategory(ContentResolver resolver, String cat_id)
	{
		ArrayList channels = new ArrayList();
		Cursor cursor = resolver.query(ChannelContract.CONTENT_URI,
				MediaChannel.ChannelsQuery.PROJECTION, "cateid = ?",
				new String[] { cat_id }, "create_time DESC, name ASC");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				MediaChannel t = new MediaChannel();
				t.channel_id = cursor.getString(1);
				t.updatetime = new Date(cursor.getLong(2));
				t.name = cursor.getString(5);
				t.thumbnail_url = cursor.getString(4);
				t.downloads_count = cursor.getString(7);
				t.article_count = cursor.getInt(6);
				t.type = cursor.getInt(11);
				t.buy = cursor.getInt(13);
				t.create_time = new Date(cursor.getLong(12));
				channels.add(t);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return channels;
	}

	/**
	 * Returns all categories in ascending category_order. Column 2 is lastupdatetime and column 8
	 * is createtime, both epoch millis.
	 */
	public static ArrayList getAllCategories(ContentResolver resolver)
	{
		ArrayList categories = new ArrayList();
		Cursor cursor = resolver.query(CategoryContract.CONTENT_URI,
				ChannelCategory.CategoryQuery.PROJECTION, null, null,
				"category_order ASC");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				ChannelCategory t = new ChannelCategory();
				t.id = cursor.getString(1);
				t.lastupdatetime = new Date(cursor.getLong(2));
				t.name = cursor.getString(3);
				t.img = cursor.getString(5);
				t.createtime = new Date(cursor.getLong(8));
				t.state = cursor.getInt(7);
				t.order = cursor.getInt(6);
				t.description = cursor.getString(4);
				categories.add(t);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return categories;
	}

	/**
	 * Returns the categories for one language and falls back to the "zh" rows when that language
	 * has none. For example, lang "fr" with no "fr" rows gives the "zh" list, and if both are
	 * empty the list is empty.
	 */
	private static ArrayList getCategoriesByLanguage(ContentResolver resolver, String lang)
	{
		ArrayList categories = new ArrayList();
		Cursor cursor = resolver.query(CategoryContract.CONTENT_URI,
				ChannelCategory.CategoryQuery.PROJECTION, "category_language=?",
				new String[] { lang }, "category_order ASC");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				ChannelCategory t = new ChannelCategory();
				t.id = cursor.getString(1);
				t.lastupdatetime = new Date(cursor.getLong(2));
				t.name = cursor.getString(3);
				t.img = cursor.getString(5);
				t.createtime = new Date(cursor.getLong(8));
				t.state = cursor.getInt(7);
				t.order = cursor.getInt(6);
				t.description = cursor.getString(4);
				categories.add(t);
			} while (cursor.moveToNext());
		}
		else
		{
			// 没有该语言的分类时启用中文的分类
			if (cursor != null) cursor.close();
			// The first cursor has already been closed, so reusing the variable leaves only the
			// fallback cursor open.
			cursor = resolver.query(CategoryContract.CONTENT_URI,
					ChannelCategory.CategoryQuery.PROJECTION, "category_language=?",
					new String[] { "zh" }, "category_order ASC");
			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					ChannelCategory t = new ChannelCategory();
					t.id = cursor.getString(1);
					t.lastupdatetime = new Date(cursor.getLong(2));
					t.name = cursor.getString(3);
					t.img = cursor.getString(5);
					t.createtime = new Date(cursor.getLong(8));
					t.state = cursor.getInt(7);
					t.order = cursor.getInt(6);
					t.description = cursor.getString(4);
					categories.add(t);
				} while (cursor.moveToNext());
			}
		}
		// Closes whichever cursor the variable holds at this point: the first query's cursor on
		// success, or the fallback cursor.
		if (cursor != null) cursor.close();
		return categories;
	}

	/**
	 * Counts categories by loading the full projection and reading getCount; returns 0 when the
	 * query gives no cursor.
	 */
	private static int getCategoryCount(ContentResolver resolver)
	{
		int count = 0;
		Cursor cursor = resolver.query(CategoryContract.CONTENT_URI,
				ChannelCategory.CategoryQuery.PROJECTION, null, null,
				"category_order ASC");
		if (cursor != null)
		{
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}


	/**
	 * Counts all articles under the channel's URI, projecting only _id because only the row count
	 * is used.
	 */
	public static int getArticleCount(ContentResolver resolver, String channel_id)
	{
		int count = 0;
		Cursor cursor = resolver.query(ArticleContract.buildChannelUri(channel_id), new String[] {
				"_id", }, null, null, null);
		if (cursor != null)
		{
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * Same count over every article row, without a channel filter.
	 */
	private static int getTotalArticleCount(ContentResolver resolver)
	{
		int count = 0;
		Cursor cursor = resolver.query(ArticleContract.CONTENT_URI, new String[] {
				"_id", }, null, null, null);
		if (cursor != null)
		{
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * Lists channels from the cached-channel URI. With downloadedOnly set, a second query per
	 * channel drops channels whose cached-article URI returns no rows, so the cost is one extra
	 * query per channel.
	 */
	public static ArrayList getChannelsWithArticles(ContentResolver resolver, boolean downloadedOnly)
	{
		ArrayList channels = new ArrayList();
		Cursor cursor = resolver.query(ChannelContract.CACHED_URI,
				MediaChannel.ChannelsQuery.PROJECTION, null, null,
				"create_time DESC, name ASC");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				// Read once because the id serves both the per-channel article query and the model
				// object.
				String channelid = cursor.getString(1);
				if (downloadedOnly)
				{
					Cursor articleCursor = resolver.query(ArticleContract.buildCachedChannelUri(channelid),
							MediaArticle.ArticlesQuery.PROJECTION, null, null, null);
					// Starts as true, so a channel is also skipped when the article query returns
					// no cursor at all.
					boolean skip = true;
					if (articleCursor != null)
					{
						if (articleCursor.getCount() > 0) skip = false;
						articleCursor.close();
					}
					// 过滤掉有频道无文章的
					if (skip) continue;
				}
				MediaChannel t = new MediaChannel();
				t.channel_id = channelid;
				t.updatetime = new Date(cursor.getLong(2));
				t.name = cursor.getString(5);
				t.thumbnail_url = cursor.getString(4);
				t.downloads_count = cursor.getString(7);
				t.article_count = cursor.getInt(6);
				t.type = cursor.getInt(11);
				t.buy = cursor.getInt(13);
				t.create_time = new Date(cursor.getLong(12));
				channels.add(t);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return channels;
	}

	/**
	 * The same test that getChannelsWithArticles applies per channel: true only when the
	 * cached-article URI for channel_id returns at least one row.
	 */
	private static boolean hasArticles(ContentResolver resolver, String channel_id)
	{
		boolean hasArticle = false;
		Cursor cursor = resolver.query(ArticleContract.buildCachedChannelUri(channel_id),
				MediaArticle.ArticlesQuery.PROJECTION, null, null, null);
		if (cursor != null)
		{
			if (cursor.getCount() > 0) hasArticle = true;
			cursor.close();
		}
		return hasArticle;
	}

	/**
	 * Takes the article out of the download queue without touching its downloaded or
	 * audio_downloaded flags.
	 */
	public static void resetNeedDownload(ContentResolver resolver, String art_id)
	{
		ContentValues values = new ContentValues();
		values.put("need_download", 0);
		resolver.update(ArticleContract.buildArticleUri(art_id), values, null, null);
	}

	/**
	 * Queues the article and also clears audio_downloaded. This lets getNextArticleToDownload,
	 * which selects need_download = 1 with downloaded or audio_downloaded equal to 0, pick it up
	 * even when the text was already fetched.
	 */
	public static void markNeedDownload(ContentResolver resolver, String art_id)
	{
		ContentValues values = new ContentValues();
		values.put("need_download", 1);
		values.put("audio_downloaded", 0);
		resolver.update(ArticleContract.buildArticleUri(art_id), values, null, null);
	}

	/**
	 * The server refused the archive as a paid article not bought: marks it paid and not bought,
	 * so the lists send the user to login or purchase.
	 */
	public static void markArticleNeedsPurchase(ContentResolver resolver, String art_id)
	{
		// type 1 with buy 0 is the combination the channel and article sync builders compare
		// against the server values.
		ContentValues values = new ContentValues();
		values.put("type", 1);
		values.put("buy", 0);
		resolver.update(ArticleContract.buildArticleUri(art_id), values, null, null);
	}

	/**
	 * Returns all alarm clocks with the highest _id first. Column 0 is the integer _id that
	 * updateClock and deleteClock later use to build the row URI.
	 */
	public static ArrayList getAllClocks(ContentResolver resolver)
	{
		ArrayList clocks = new ArrayList();
		Cursor cursor = resolver.query(ClockContract.CONTENT_URI,
				Clock.ClocksQuery.PROJECTION, null, null, "_id DESC");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				Clock t = new Clock();
				t._id = cursor.getInt(0);
				t.clock_time = cursor.getString(1);
				t.clock_repeat = cursor.getString(2);
				t.channels = cursor.getString(5);
				t.clock_enable = cursor.getInt(3);
				// unrepeat_date is kept as raw millis, unlike the Date fields on the other models.
				t.unrepeat_date = cursor.getLong(4);
				clocks.add(t);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return clocks;
	}

	/**
	 * True when at least one clock row has clock_enable = 1; only the row count is used, not the
	 * row contents.
	 */
	private static boolean hasEnabledClocks(ContentResolver resolver)
	{
		boolean hasEnabledClocks = false;
		Cursor cursor = resolver.query(ClockContract.CONTENT_URI,
				Clock.ClocksQuery.PROJECTION, "clock_enable=?",
				new String[] { "1" }, "_id DESC");
		if (cursor != null)
		{
			if (cursor.getCount() != 0) hasEnabledClocks = true;
			cursor.close();
		}
		return hasEnabledClocks;
	}

	/**
	 * Inserts a new clock that is always enabled, whatever t.clock_enable holds.
	 */
	private static void insertClock(ContentResolver resolver, Clock t)
	{
		ContentValues values = new ContentValues();
		// The default is written back into t, so the caller's object also shows the repeat pattern
		// that was stored.
		if (t.clock_repeat == null) t.clock_repeat = "1111100"; // 默认工作日
		values.put("clock_repeat", t.clock_repeat);
		values.put("clock_enable", 1);
		values.put("clock_time", t.clock_time);
		values.put("clock_channels", t.channels);
		values.put("clock_unrepeat_date", t.unrepeat_date);
		resolver.insert(ClockContract.CONTENT_URI, values);
	}

	/**
	 * Overwrites every stored clock column, including clock_enable, with t's values. t._id must
	 * hold the id of an existing row, or the update matches nothing.
	 */
	public static void updateClock(ContentResolver resolver, Clock t)
	{
		ContentValues values = new ContentValues();
		values.put("clock_repeat", t.clock_repeat);
		values.put("clock_enable", t.clock_enable);
		values.put("clock_time", t.clock_time);
		values.put("clock_channels", t.channels);
		values.put("clock_unrepeat_date", t.unrepeat_date);
		resolver.update(ClockContract.buildClockUri(t._id), values, null, null);
	}

	private static void deleteClock(ContentResolver resolver, Clock t)
	{
		// Only t._id is used; the other fields of t are ignored.
		resolver.delete(ClockContract.buildClockUri(t._id), null, null);
	}

	/**
	 * Counts the rows under the need-download URI; the null projection asks for every column,
	 * although only getCount is used.
	 */
	public static int countArticlesToDownload(ContentResolver resolver)
	{
		int count = 0;
		Cursor cursor = resolver.query(ArticleContract.buildNeedDownloadUri(), null, null, null, null);
		if (cursor != null)
		{
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * Same mapping as getAllChannels, read from the featured-channel URI.
	 */
	public static ArrayList getHomePageChannels(ContentResolver resolver)
	{
		ArrayList channels = new ArrayList();
		Cursor cursor = resolver.query(ChannelContract.FEATURED_URI,
				MediaChannel.ChannelsQuery.PROJECTION, null, null,
				"create_time DESC, name ASC");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				MediaChannel t = new MediaChannel();
				t.channel_id = cursor.getString(1);
				t.updatetime = new Date(cursor.getLong(2));
				t.name = cursor.getString(5);
				t.thumbnail_url = cursor.getString(4);
				t.downloads_count = cursor.getString(7);
				t.article_count = cursor.getInt(6);
				t.type = cursor.getInt(11);
				t.buy = cursor.getInt(13);
				t.create_time = new Date(cursor.getLong(12));
				channels.add(t);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return channels;
	}

	/**
	 * Reads subscribed channels and, unlike getAllChannels, also fills subscribe_time (column 10)
	 * and has_cache (column 9).
	 */
	public static ArrayList getChannelsWithCacheInfo(ContentResolver resolver)
	{
		ArrayList channels = new ArrayList();
		Cursor cursor = resolver.query(ChannelContract.SUBSCRIBE_URI,
				MediaChannel.ChannelsQuery.PROJECTION, null, null,
				"create_time DESC, name ASC");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				MediaChannel t = new MediaChannel();
				t.channel_id = cursor.getString(1);
				t.updatetime = new Date(cursor.getLong(2));
				t.name = cursor.getString(5);
				t.thumbnail_url = cursor.getString(4);
				t.downloads_count = cursor.getString(7);
				t.article_count = cursor.getInt(6);
				t.subscribe_time = new Date(cursor.getLong(10));
				t.type = cursor.getInt(11);
				t.buy = cursor.getInt(13);
				t.create_time = new Date(cursor.getLong(12));
				t.has_cache = cursor.getInt(9);
				channels.add(t);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return channels;
	}

	private static ArrayList getSentences(ContentResolver resolver)
	{
		ArrayList channels = new ArrayList();
		Cursor cursor = resolver.query(ChannelContract.SUBSCRIBE_URI,
				MediaChannel.ChannelsQuery.PROJECTION, null, null,
				"create_time DESC, name ASC");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				MediaSentence t = new MediaSentence();
				t.order = cursor.getString(1);
				t.text = cursor.getString(1);
				t.hashvalue = cursor.getString(5);
				channels.add(t);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return channels;
	}

	/**
	 * Counts articles in the channel that were never opened (open_count 0) and were created after
	 * the channel's subscribe_time. For example, subscribe_time 5000 counts unopened rows with
	 * res_create_time above 5000. channel.subscribe_time must be non-null, since its millis are
	 * bound as the second argument.
	 */
	public static int countNewArticles(ContentResolver resolver, MediaChannel channel)
	{
		Cursor cursor = resolver.query(ArticleContract.buildChannelUri(channel.channel_id),
				MediaArticle.ArticlesQuery.PROJECTION,
				"open_count= ? and res_create_time > ? ",
				new String[] { "0", String.valueOf(channel.subscribe_time.getTime()) },
				"res_create_time DESC, _id DESC");
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Loads one channel by id, or returns null when no row matches. Only this reader fills
	 * subscribe and channel_description, but it leaves type and buy at their defaults.
	 */
	public static MediaChannel getChannel(ContentResolver resolver, String channel_id)
	{
		MediaChannel c = null;
		Cursor cursor = resolver.query(ChannelContract.buildChannelUri(channel_id),
				MediaChannel.ChannelsQuery.PROJECTION, null, null, null);
		if (cursor != null && cursor.moveToFirst())
		{
			c = new MediaChannel();
			c.channel_id = cursor.getString(1);
			c.updatetime = new Date(cursor.getLong(2));
			c.name = cursor.getString(5);
			c.thumbnail_url = cursor.getString(4);
			c.downloads_count = cursor.getString(7);
			c.article_count = cursor.getInt(6);
			c.subscribe = cursor.getInt(8);
			c.has_cache = cursor.getInt(9);
			c.subscribe_time = new Date(cursor.getLong(10));
			c.create_time = new Date(cursor.getLong(12));
			c.channel_description = cursor.getString(14);
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return c;
	}

	/**
	 * Loads one category by id, or returns null. Unlike the list readers, it does not fill
	 * description.
	 */
	private static ChannelCategory getCategory(ContentResolver resolver, String cat_id)
	{
		ChannelCategory c = null;
		Cursor cursor = resolver.query(CategoryContract.buildCategoryUri(cat_id),
				ChannelCategory.CategoryQuery.PROJECTION, null, null, null);
		if (cursor != null && cursor.moveToFirst())
		{
			c = new ChannelCategory();
			c.id = cursor.getString(1);
			c.lastupdatetime = new Date(cursor.getLong(2));
			c.name = cursor.getString(3);
			c.img = cursor.getString(5);
			c.createtime = new Date(cursor.getLong(8));
			c.state = cursor.getInt(7);
			c.order = cursor.getInt(6);
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return c;
	}

	/**
	 * Sets only the downloaded flag. The audio flag is set separately by markAudioDownloaded.
	 */
	public static void markDownloaded(ContentResolver resolver, String art_id)
	{
		ContentValues values = new ContentValues();
		values.put("downloaded", 1);
		resolver.update(ArticleContract.buildArticleUri(art_id), values, null, null);
	}

	/**
	 * Writes t.open_count + 1, taken from the in-memory object rather than from the database. t
	 * must therefore carry the current count: two calls with the same object both store the same
	 * value.
	 */
	private static void incrementOpenCount(ContentResolver resolver, MediaArticle t)
	{
		ContentValues values = new ContentValues();
		values.put("open_count", t.open_count + 1);
		resolver.update(ArticleContract.buildArticleUri(t.uuid), values, null, null);
	}

	private static void markArticleRead(ContentResolver resolver, MediaArticle t)
	{
		ContentValues values = new ContentValues();
		values.put("art_isread", 1);
		// The timestamp stored here is what getReadArticles later reads back as cache_time.
		values.put("cache_time", System.currentTimeMillis());
		resolver.update(ArticleContract.buildArticleUri(t.uuid), values, null, null);
	}

	/**
	 * Clears only art_isread; the cache_time from the last markArticleRead stays in place.
	 */
	private static void markArticleUnread(ContentResolver resolver, MediaArticle t)
	{
		ContentValues values = new ContentValues();
		values.put("art_isread", 0);
		resolver.update(ArticleContract.buildArticleUri(t.uuid), values, null, null);
	}

	/**
	 * Ends the article's download: the audio is marked present and need_download drops to 0, so
	 * getNextArticleToDownload no longer selects it.
	 */
	public static void markAudioDownloaded(ContentResolver resolver, String art_id)
	{
		ContentValues values = new ContentValues();
		values.put("audio_downloaded", 1);
		values.put("need_download", 0);
		resolver.update(ArticleContract.buildArticleUri(art_id), values, null, null);
	}

	/**
	 * has_cache is the channel flag that the clear... methods reset once no downloaded content is
	 * left.
	 */
	public static void markChannelCached(ContentResolver resolver, String channel_id)
	{
		ContentValues values = new ContentValues();
		values.put("has_cache", 1);
		resolver.update(ChannelContract.buildChannelUri(channel_id), values, null, null);
	}

	public static void markChannelNotCached(ContentResolver resolver, String channel_id)
	{
		ContentValues values = new ContentValues();
		values.put("has_cache", 0);
		resolver.update(ChannelContract.buildChannelUri(channel_id), values, null, null);
	}

	/**
	 * Changes only the channel row. subscribeChannel with subscribe false also clears
	 * need_download on the channel's articles.
	 */
	public static void unsubscribeChannel(ContentResolver resolver, String channel_id)
	{
		ContentValues values = new ContentValues();
		values.put("subscribe", 0);
		resolver.update(ChannelContract.buildChannelUri(channel_id), values, null, null);
	}

	/**
	 * Resets every downloaded article and every cached channel in one batch. Only rows currently
	 * flagged 1 get an operation, so an empty database yields an empty batch.
	 */
	private static void clearAllDownloads(ContentResolver resolver)
	{
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

		Cursor cursor;
		{
			// One ContentValues instance is built once and shared by every article operation in
			// this block.
			ContentValues values = new ContentValues();
			values.put("downloaded", 0);
			values.put("audio_downloaded", 0);
			cursor = resolver.query(ArticleContract.CONTENT_URI, MediaArticle.ArticlesQuery.PROJECTION,
					" downloaded == 1 ", null,
					"res_create_time DESC, _id DESC");
			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					// Column 1 is the article uuid, which keys the per-row update URI.
					batch.add(ContentProviderOperation
					.newUpdate(ArticleContract.buildArticleUri(cursor.getString(1)))
					.withValues(values)
					.build());
				} while (cursor.moveToNext());
			}
			if (cursor != null) cursor.close();
		}
		{
			ContentValues values = new ContentValues();
			values.put("has_cache", 0);
			cursor = resolver.query(ChannelContract.CONTENT_URI,
					MediaChannel.ChannelsQuery.PROJECTION, " has_cache == 1 ", null,
					"create_time DESC, name ASC");
			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					batch.add(ContentProviderOperation
					.newUpdate(ChannelContract.buildChannelUri(cursor.getString(1)))
					.withValues(values)
					.build());
				} while (cursor.moveToNext());
			}
			if (cursor != null) cursor.close();
		}
		try
		{
			// Remote and operation-application failures are rethrown as RuntimeException; any
			// other exception is printed and swallowed, and the method returns normally.
			resolver.applyBatch(UriHelper.getAuthority(), batch);
		} catch (RemoteException e)
		{
			throw new RuntimeException("Problem applying batch operation", e);
		} catch (OperationApplicationException e)
		{
			throw new RuntimeException("Problem applying batch operation", e);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears the download flags of one channel's articles, deletes their audio files, and resets
	 * the channel's has_cache, all while building a single batch.
	 */
	private static void clearChannelDownloads(ContentResolver resolver, String channel_id)
	{
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

		Cursor cursor;
		{
			ContentValues values = new ContentValues();
			values.put("downloaded", 0);
			values.put("audio_downloaded", 0);
			cursor = resolver.query(ArticleContract.CONTENT_URI, MediaArticle.ArticlesQuery.PROJECTION,
					" downloaded == 1 and channel_id == ? ", new String[] { channel_id },
					"res_create_time DESC, _id DESC");
			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					String art_id = cursor.getString(1);
					batch.add(ContentProviderOperation
					.newUpdate(ArticleContract.buildArticleUri(art_id))
					.withValues(values)
					.build());

					// File deletion happens during the scan, before applyBatch runs, so the files
					// are already gone when the flag updates are applied.
					MediaFiles.deleteAudio(art_id);
				} while (cursor.moveToNext());
			}
			if (cursor != null) cursor.close();
		}
		{
			ContentValues values = new ContentValues();
			values.put("has_cache", 0);
			cursor = resolver.query(ChannelContract.CONTENT_URI,
					MediaChannel.ChannelsQuery.PROJECTION, " has_cache == 1 and channel_id == ? ",
					new String[] { channel_id }, "create_time DESC, name ASC");
			// channel_id matches one channel, so only the first row is turned into an operation
			// and there is no loop.
			if (cursor != null && cursor.moveToFirst())
			{
				batch.add(ContentProviderOperation
				.newUpdate(ChannelContract.buildChannelUri(cursor.getString(1)))
				.withValues(values)
				.build());
			}
			if (cursor != null) cursor.close();
		}
		try
		{
			resolver.applyBatch(UriHelper.getAuthority(), batch);
		} catch (RemoteException e)
		{
			throw new RuntimeException("Problem applying batch operation", e);
		} catch (OperationApplicationException e)
		{
			throw new RuntimeException("Problem applying batch operation", e);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears one article's download flags and audio file. When it was the channel's last
	 * downloaded article, the channel's has_cache is reset in the same batch.
	 */
	public static void clearArticleDownload(ContentResolver resolver, MediaArticle article)
	{
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

		Cursor cursor;
		{
			ContentValues values = new ContentValues();
			values.put("downloaded", 0);
			values.put("audio_downloaded", 0);
			batch.add(ContentProviderOperation
					.newUpdate(ArticleContract.buildArticleUri(article.uuid))
					.withValues(values)
					.build());

			MediaFiles.deleteAudio(article.uuid);
		}
		{
			// 是否最后一篇文章
			cursor = resolver.query(ArticleContract.CONTENT_URI, MediaArticle.ArticlesQuery.PROJECTION,
					" downloaded == 1 and channel_id == ? ", new String[] { article.channel_id },
					"res_create_time DESC, _id DESC");
			// The count query runs before the batch is applied, so this article still counts as
			// downloaded. A count of 1 therefore means it is the only one. For example, 3
			// downloaded articles give 3 and the channel keeps has_cache; 1 gives 1 and has_cache
			// is cleared.
			if (cursor != null)
			{
				if (cursor.getCount() == 1)
				{
					ContentValues values = new ContentValues();
					values.put("has_cache", 0);
					Cursor channelCursor = resolver.query(ChannelContract.CONTENT_URI,
							MediaChannel.ChannelsQuery.PROJECTION,
							" has_cache == 1 and channel_id = ? ", new String[] { article.channel_id },
							"create_time DESC, name ASC");
					if (channelCursor != null)
					{
						if (channelCursor.moveToFirst())
						{
							batch.add(ContentProviderOperation
							.newUpdate(ChannelContract.buildChannelUri(channelCursor.getString(1)))
							.withValues(values)
							.build());
						}
						channelCursor.close();
					}
				}
				cursor.close();
			}
		}
		try
		{
			resolver.applyBatch(UriHelper.getAuthority(), batch);
		} catch (RemoteException e)
		{
			throw new RuntimeException("Problem applying batch operation", e);
		} catch (OperationApplicationException e)
		{
			throw new RuntimeException("Problem applying batch operation", e);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Picks the queue head: an article with need_download = 1 that lacks its text or its audio,
	 * taking the earliest need_download_add_time first and then the earliest res_update_time.
	 * Returns null when the queue is empty; only the fields listed below are filled.
	 */
	public static MediaArticle getNextArticleToDownload(ContentResolver resolver)
	{
		MediaArticle a = null;
		Cursor cursor = resolver.query(
				ArticleContract.CONTENT_URI,
				MediaArticle.ArticlesQuery.PROJECTION,
				" (downloaded == 0 or audio_downloaded == 0) and need_download = 1 ", null,
				"need_download_add_time ASC,res_update_time ASC");
		if (cursor != null && cursor.moveToFirst())
		{
			a = new MediaArticle();
			a.uuid = cursor.getString(1);
			a.in_home_page = cursor.getInt(2);
			a.title = cursor.getString(3);
			a.specialtitle = cursor.getString(4);
			a.bigimg_url = cursor.getString(5);
			a.channel_id = cursor.getString(9);
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return a;
	}

	/**
	 * Looks up one article by a uuid selection on the base URI and returns null when none matches.
	 * It fills the open_count and download flags that markArticleForDownload and
	 * incrementOpenCount rely on.
	 */
	public static MediaArticle getArticle(ContentResolver resolver, String uuid)
	{
		MediaArticle a = null;
		Cursor cursor = resolver.query(ArticleContract.CONTENT_URI, MediaArticle.ArticlesQuery.PROJECTION,
				"uuid = ?", new String[] { uuid }, null);
		if (cursor != null && cursor.moveToFirst())
		{
			a = new MediaArticle();
			a.uuid = cursor.getString(1);
			a.in_home_page = cursor.getInt(2);
			a.title = cursor.getString(3);
			a.specialtitle = cursor.getString(4);
			a.bigimg_url = cursor.getString(5);
			a.channel_id = cursor.getString(9);
			a.open_count = cursor.getInt(14);
			a.downloaded = cursor.getInt(7);
			a.audio_downloaded = cursor.getInt(6);
			// Column 13 is need_download, the flag the download queue is driven by.
			a.need_download = cursor.getInt(13);
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return a;
	}

	/**
	 * Returns the article with the lowest open_count from the less-viewed URI. With hasAudio true
	 * no extra filter is applied; with false only rows whose text and audio are both downloaded
	 * qualify. Returns null when nothing matches.
	 */
	public static MediaArticle getLeastOpenedArticle(ContentResolver resolver, boolean hasAudio)
	{
		MediaArticle a = null;
		Cursor cursor = resolver
				.query(ArticleContract.LESSVIEW_URI, MediaArticle.ArticlesQuery.PROJECTION,
						hasAudio ? null : " downloaded == 1 and audio_downloaded == 1 ", null,
						"open_count ASC");
		if (cursor != null && cursor.moveToFirst())
		{
			a = new MediaArticle();
			a.uuid = cursor.getString(1);
			a.in_home_page = cursor.getInt(2);
			a.title = cursor.getString(3);
			a.specialtitle = cursor.getString(4);
			a.bigimg_url = cursor.getString(5);
			a.channel_id = cursor.getString(9);
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return a;
	}

	/**
	 * Same as getLeastOpenedArticle, limited to one channel.
	 */
	private static MediaArticle getLeastOpenedArticleInChannel(ContentResolver resolver, String channel_id,
			boolean hasAudio)
	{
		MediaArticle a = null;
		// Only constant fragments are concatenated into the selection; channel_id is still bound
		// through the argument array, so its single placeholder lines up with the single argument.
		Cursor cursor = resolver.query(ArticleContract.LESSVIEW_URI, MediaArticle.ArticlesQuery.PROJECTION,
				"channel_id = ? " + (hasAudio ? "" : " and downloaded == 1 and audio_downloaded == 1 "),
				new String[] { channel_id }, "open_count ASC");
		if (cursor != null && cursor.moveToFirst())
		{
			a = new MediaArticle();
			a.uuid = cursor.getString(1);
			a.in_home_page = cursor.getInt(2);
			a.title = cursor.getString(3);
			a.specialtitle = cursor.getString(4);
			a.bigimg_url = cursor.getString(5);
			a.channel_id = cursor.getString(9);
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return a;
	}

	/**
	 * Loads one clock by _id, or returns null. unrepeat_date is not read and stays at the model's
	 * default.
	 */
	private static Clock getClock(ContentResolver resolver, String clock_id)
	{
		Clock c = null;
		Cursor cursor = resolver.query(ClockContract.CONTENT_URI, Clock.ClocksQuery.PROJECTION,
				"_id = ?", new String[] { clock_id }, null);
		if (cursor != null && cursor.moveToFirst())
		{
			c = new Clock();
			c._id = cursor.getInt(0);
			c.clock_time = cursor.getString(1);
			c.clock_enable = cursor.getInt(3);
			c.clock_repeat = cursor.getString(2);
			c.channels = cursor.getString(5);
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return c;
	}

	/**
	 * Articles from the featured-article URI, newest first. These carry buy, article_type, action
	 * and source_url, which the other article lists mostly omit.
	 */
	public static ArrayList getHomePageArticles(ContentResolver resolver)
	{
		ArrayList articles = new ArrayList();
		Cursor cursor = resolver.query(ArticleContract.FEATURED_URI,
				MediaArticle.ArticlesQuery.PROJECTION, null, null,
				"res_create_time DESC, _id DESC");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				MediaArticle t = new MediaArticle();
				t.uuid = cursor.getString(1);
				t.in_home_page = cursor.getInt(2);
				// Columns 15 and 16 hold buy and type, the same pair the article sync builders
				// compare to decide on an update.
				t.buy = cursor.getInt(15);
				t.article_type = cursor.getInt(16);
				t.title = cursor.getString(3);
				t.specialtitle = cursor.getString(4);
				t.bigimg_url = cursor.getString(5);
				t.action = cursor.getString(17);
				t.source_url = cursor.getString(18);
				articles.add(t);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return articles;
	}

	/**
	 * Articles from the channel's cached URI, newest first, with download and translation flags
	 * included.
	 */
	public static ArrayList getCachedArticlesInChannel(ContentResolver resolver, String channel_id)
	{
		ArrayList articles = new ArrayList();
		Cursor cursor = resolver.query(ArticleContract.buildCachedChannelUri(channel_id),
				MediaArticle.ArticlesQuery.PROJECTION, null, null,
				"res_create_time DESC, _id DESC");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				MediaArticle t = new MediaArticle();
				t.uuid = cursor.getString(1);
				t.in_home_page = cursor.getInt(2);
				t.title = cursor.getString(3);
				t.specialtitle = cursor.getString(4);
				t.bigimg_url = cursor.getString(5);
				t.thumbnail_url = cursor.getString(10);
				t.downloads_count = cursor.getInt(11);
				t.res_create_time = new Date(cursor.getLong(8));
				t.open_count = cursor.getInt(14);
				t.channel_id = cursor.getString(9);
				t.need_download = cursor.getInt(13);
				t.audio_downloaded = cursor.getInt(6);
				t.downloaded = cursor.getInt(7);
				t.has_translation = cursor.getInt(22);
				articles.add(t);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return articles;
	}

	/**
	 * Articles marked read (art_isread = 1), newest created first. Column 20 is the cache_time
	 * written by markArticleRead.
	 */
	private static ArrayList getReadArticles(ContentResolver resolver)
	{
		ArrayList articles = new ArrayList();
		Cursor cursor = resolver.query(ArticleContract.CONTENT_URI,
				MediaArticle.ArticlesQuery.PROJECTION, "art_isread=? ",
				new String[] { "1" },
				"res_create_time DESC, _id DESC");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				MediaArticle t = new MediaArticle();
				t.uuid = cursor.getString(1);
				t.in_home_page = cursor.getInt(2);
				t.title = cursor.getString(3);
				t.specialtitle = cursor.getString(4);
				t.bigimg_url = cursor.getString(5);
				t.thumbnail_url = cursor.getString(10);
				t.downloads_count = cursor.getInt(11);
				t.res_create_time = new Date(cursor.getLong(8));
				t.open_count = cursor.getInt(14);
				t.channel_id = cursor.getString(9);
				t.need_download = cursor.getInt(13);
				t.audio_downloaded = cursor.getInt(6);
				t.downloaded = cursor.getInt(7);
				t.art_isread = cursor.getString(19);
				// cache_time is a java.util.Date, while the other date fields here use the
				// imported java.sql.Date.
				t.cache_time = new java.util.Date(cursor.getLong(20));
				t.article_type = cursor.getInt(16);
				t.has_translation = cursor.getInt(22);
				articles.add(t);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return articles;
	}

	/**
	 * Articles flagged is_in_feature = 1, newest first, with the purchase fields included.
	 */
	public static ArrayList getFeaturedArticles(ContentResolver resolver)
	{
		ArrayList articles = new ArrayList();
		Cursor cursor = resolver.query(ArticleContract.CONTENT_URI,
				MediaArticle.ArticlesQuery.PROJECTION, "is_in_feature=? ",
				new String[] { "1" },
				"res_create_time DESC, _id DESC");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				MediaArticle t = new MediaArticle();
				t.uuid = cursor.getString(1);
				t.in_home_page = cursor.getInt(2);
				t.title = cursor.getString(3);
				t.specialtitle = cursor.getString(4);
				t.bigimg_url = cursor.getString(5);
				t.thumbnail_url = cursor.getString(10);
				t.downloads_count = cursor.getInt(11);
				t.res_create_time = new Date(cursor.getLong(8));
				t.downloaded = cursor.getInt(7);
				t.open_count = cursor.getInt(14);
				t.channel_id = cursor.getString(9);
				t.need_download = cursor.getInt(13);
				t.audio_downloaded = cursor.getInt(6);
				t.art_isread = cursor.getString(19);
				t.is_in_feature = cursor.getInt(21);
				t.has_translation = cursor.getInt(22);
				t.buy = cursor.getInt(15);
				t.article_type = cursor.getInt(16);
				articles.add(t);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return articles;
	}

	/**
	 * Runs the same query as getFeaturedArticles but keeps only the row count.
	 */
	public static int countFeaturedArticles(ContentResolver resolver)
	{
		int count = 0;
		Cursor cursor = resolver.query(ArticleContract.CONTENT_URI,
				MediaArticle.ArticlesQuery.PROJECTION, "is_in_feature=? ",
				new String[] { "1" },
				"res_create_time DESC, _id DESC");
		if (cursor != null)
		{
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * Counts the rows under the channel's cached-article URI, the same rows hasArticles tests for.
	 */
	private static int countArticlesByChannel(ContentResolver resolver, String channel_id)
	{
		int count = 0;
		Cursor cursor = resolver.query(ArticleContract.buildCachedChannelUri(channel_id),
				MediaArticle.ArticlesQuery.PROJECTION, null, null,
				"res_create_time DESC, _id DESC");
		if (cursor != null)
		{
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}


	/**
	 * Every article under the channel URI, newest first, including read state and type.
	 */
	public static ArrayList getArticlesInChannel(ContentResolver resolver, String channel_id)
	{
		ArrayList articles = new ArrayList();
		Cursor cursor = resolver.query(ArticleContract.buildChannelUri(channel_id),
				MediaArticle.ArticlesQuery.PROJECTION, null, null,
				"res_create_time DESC, _id DESC");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				MediaArticle t = new MediaArticle();
				t.uuid = cursor.getString(1);
				t.in_home_page = cursor.getInt(2);
				t.title = cursor.getString(3);
				t.specialtitle = cursor.getString(4);
				t.bigimg_url = cursor.getString(5);
				t.thumbnail_url = cursor.getString(10);
				t.downloads_count = cursor.getInt(11);
				t.res_create_time = new Date(cursor.getLong(8));
				t.downloaded = cursor.getInt(7);
				t.open_count = cursor.getInt(14);
				t.channel_id = cursor.getString(9);
				t.need_download = cursor.getInt(13);
				t.audio_downloaded = cursor.getInt(6);
				t.art_isread = cursor.getString(19);
				t.has_translation = cursor.getInt(22);
				t.article_type = cursor.getInt(16);
				articles.add(t);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return articles;
	}

	/**
	 * Only the uuids of the channel's articles, in the same newest-first order as
	 * getArticlesInChannel.
	 */
	private static ArrayList getArticleUuids(ContentResolver resolver, String channel_id)
	{
		ArrayList uuids = new ArrayList();
		Cursor cursor = resolver.query(ArticleContract.buildChannelUri(channel_id),
				MediaArticle.ArticlesQuery.PROJECTION, null, null,
				"res_create_time DESC, _id DESC");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				uuids.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return uuids;
	}

	/**
	 * Decides how a server channel reaches the database. An existing row is rewritten when its
	 * stored updatetime, buy or type differs; it is left alone, and null returned, when all three
	 * match; a missing row is inserted. For example, a stored updatetime of 1000 against a server
	 * value of 2000 gives an update.
	 */
	public static ContentProviderOperation buildChannelSyncOperation(ContentResolver resolver, MediaChannel t)
	{
		ContentProviderOperation operation = null;
		ContentValues values = new ContentValues();
		Cursor cursor = resolver.query(ChannelContract.buildChannelUri(t.channel_id),
				MediaChannel.ChannelsQuery.PROJECTION, null, null, null);
		if (cursor != null && cursor.moveToFirst())
		{
			long version = cursor.getLong(2);
			long newversion = t.updatetime.getTime();
			int type = cursor.getInt(11);
			int buy = cursor.getInt(13);
			// putChannelValues does not write subscribe, subscribe_time, has_cache or
			// in_home_page, so an update keeps these local flags as they were.
			if (version != newversion || t.buy != buy || t.type != type)
			{
				putChannelValues(t, values);
				cursor.close();
				operation = ContentProviderOperation
						.newUpdate(ChannelContract.buildChannelUri(t.channel_id))
						.withValues(values)
						.build();
			}
			else
			{
				cursor.close();
			}
		}
		else
		{
			putChannelValues(t, values);
			if (cursor != null)
			{
				cursor.close();
			}
			operation = ContentProviderOperation.newInsert(ChannelContract.CONTENT_URI)
					.withValues(values)
					.build();
		}
		return operation;
	}

	/**
	 * Builds the sync operation for a category. Rows are keyed by the plain id when lang is
	 * anything but "zh", and by id + "_" + lang when it is "zh". In each case a missing row is
	 * inserted, a changed lastupdatetime triggers an update, and an unchanged one returns null.
	 */
	public static ContentProviderOperation buildCategorySyncOperation(ContentResolver resolver,
			ChannelCategory t,
			String lang)
	{
		ContentProviderOperation operation = null;
		if (!"zh".equals(lang))
		{
			ContentValues values = new ContentValues();
			Cursor cursor = resolver.query(CategoryContract.buildCategoryUri(t.id),
					ChannelCategory.CategoryQuery.PROJECTION, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				long version = cursor.getLong(2);
				long newversion = t.lastupdatetime.getTime();
				if (version != newversion)
				{
					// In this branch category_language is written from t.lang exactly as it
					// arrived, and category_id stays the plain id.
					putCategoryValues(t, values, false);
					cursor.close();
					operation = ContentProviderOperation
							.newUpdate(CategoryContract.buildCategoryUri(t.id))
							.withValues(values)
							.build();
				}
				else
				{
					cursor.close();
				}
			}
			else
			{
				putCategoryValues(t, values, false);
				if (cursor != null)
				{
					cursor.close();
				}
				operation = ContentProviderOperation.newInsert(CategoryContract.CONTENT_URI)
						.withValues(values)
						.build();
			}
		}
		else // 中文分类不直接使用id,需要拼上语言后再作为key
		{
			// A missing language is filled in on t itself, so the key and the stored
			// category_language agree. For example, id "7" with lang null becomes key "7_zh".
			if (t.lang == null) t.lang = "zh";
			ContentValues values = new ContentValues();
			// The lookup adds a category_language filter to the key URI, so a row with that key
			// but a different language counts as missing and leads to an insert.
			Cursor cursor = resolver.query(CategoryContract.buildCategoryUri(t.id + "_" + t.lang),
					ChannelCategory.CategoryQuery.PROJECTION, "category_language=?",
					new String[] { t.lang }, null);
			if (cursor != null && cursor.moveToFirst())
			{
				long version = cursor.getLong(2);
				long newversion = t.lastupdatetime.getTime();
				if (version != newversion)
				{
					putCategoryValues(t, values, true);
					cursor.close();
					operation = ContentProviderOperation
							.newUpdate(CategoryContract.buildCategoryUri(t.id + "_" + t.lang))
							.withValues(values)
							.build();
				}
				else
				{
					cursor.close();
				}
			}
			else
			{
				putCategoryValues(t, values, true);
				if (cursor != null)
				{
					cursor.close();
				}
				operation = ContentProviderOperation.newInsert(CategoryContract.CONTENT_URI)
						.withValues(values)
						.build();
			}
		}
		return operation;
	}

	/**
	 * Like buildChannelSyncOperation, but also forces in_home_page to 1. An existing row is
	 * rewritten when it is not yet on the home page, or when its updatetime, buy or type differs.
	 */
	public static ContentProviderOperation buildHomePageChannelOperation(ContentResolver resolver,
			MediaChannel t)
	{
		ContentProviderOperation operation = null;
		ContentValues values = new ContentValues();
		Cursor cursor = resolver.query(ChannelContract.buildChannelUri(t.channel_id),
				MediaChannel.ChannelsQuery.PROJECTION, null, null, null);
		if (cursor != null && cursor.moveToFirst())
		{
			long version = cursor.getLong(2);
			int inhomepage = cursor.getInt(3);
			long newversion = t.updatetime.getTime();
			if (inhomepage != 1 || version != newversion || t.buy != cursor.getInt(13)
					|| t.type != cursor.getInt(11))
			{
				putChannelValues(t, values);
				values.put("in_home_page", 1);
				cursor.close();
				operation = ContentProviderOperation
						.newUpdate(ChannelContract.buildChannelUri(t.channel_id))
						.withValues(values)
						.build();
			}
			else
			{
				cursor.close();
			}
		}
		else
		{
			putChannelValues(t, values);
			values.put("in_home_page", 1);
			if (cursor != null)
			{
				cursor.close();
			}
			operation = ContentProviderOperation.newInsert(ChannelContract.CONTENT_URI)
					.withValues(values)
					.build();
		}
		return operation;
	}

	/**
	 * Like buildChannelSyncOperation, but the written values also set subscribe to 1 and
	 * subscribe_time to now. Column 8 is subscribe, so an unsubscribed row is always rewritten.
	 */
	public static ContentProviderOperation buildSubscribeChannelOperation(ContentResolver resolver, MediaChannel t)
	{
		ContentProviderOperation operation = null;
		ContentValues values = new ContentValues();
		Cursor cursor = resolver.query(ChannelContract.buildChannelUri(t.channel_id),
				MediaChannel.ChannelsQuery.PROJECTION, null, null, null);
		if (cursor != null && cursor.moveToFirst())
		{
			long version = cursor.getLong(2);
			long newversion = t.updatetime.getTime();
			int type = cursor.getInt(11);
			int buy = cursor.getInt(13);
			if (version != newversion || t.buy != buy || t.type != type
					|| cursor.getInt(8) == 0)
			{
				putChannelValues(t, values);
				values.put("subscribe", 1);
				// Every rewrite moves subscribe_time to the current time, including a version-only
				// change on a channel that was already subscribed. This affects which articles
				// buildArticleSyncOperation and countNewArticles treat as new.
				values.put("subscribe_time",
						System.currentTimeMillis());
				cursor.close();
				operation = ContentProviderOperation
						.newUpdate(ChannelContract.buildChannelUri(t.channel_id))
						.withValues(values)
						.build();
			}
			else
			{
				cursor.close();
			}
		}
		else
		{
			putChannelValues(t, values);
			values.put("subscribe", 1);
			values.put("subscribe_time",
					System.currentTimeMillis());
			if (cursor != null)
			{
				cursor.close();
			}
			operation = ContentProviderOperation.newInsert(ChannelContract.CONTENT_URI)
					.withValues(values)
					.build();
		}
		return operation;
	}

	/**
	 * Builds the sync operation for an article. Column 12 holds res_update_time as the version,
	 * compared together with buy and type. In both the update and the insert path, need_download
	 * is set when the channel is subscribed and the article was created after subscribe_time.
	 */
	public static ContentProviderOperation buildArticleSyncOperation(ContentResolver resolver,
			MediaArticle a, MediaChannel channel)
	{
		ContentProviderOperation operation = null;
		ContentValues values = new ContentValues();
		Cursor cursor = resolver.query(ArticleContract.buildArticleUri(a.uuid),
				MediaArticle.ArticlesQuery.PROJECTION, null, null, null);
		if (cursor != null && cursor.moveToFirst())
		{
			long version = cursor.getLong(12);
			long newversion = a.res_update_time.getTime();
			if (version != newversion || a.buy != cursor.getInt(15)
					|| a.article_type != cursor.getInt(16))
			{
				putArticleValues(a, values);
				// The && short-circuits, so channel.subscribe_time is read only when subscribe is
				// 1. For example, subscribe_time 5000 with res_create_time 6000 queues the
				// article, while 4000 does not.
				if (channel.subscribe == 1 && a.res_create_time.getTime() > channel.subscribe_time.getTime())
					values.put("need_download", 1);
				cursor.close();
				operation = ContentProviderOperation
						.newUpdate(ArticleContract.buildArticleUri(a.uuid))
						.withValues(values)
						.build();
			}
			else
			{
				cursor.close();
			}
		}
		else
		{
			putArticleValues(a, values);
			if (channel.subscribe == 1 && a.res_create_time.getTime() > channel.subscribe_time.getTime())
				values.put("need_download", 1);
			if (cursor != null)
			{
				cursor.close();
			}
			operation = ContentProviderOperation.newInsert(ArticleContract.CONTENT_URI)
					.withValues(values)
					.build();
		}
		return operation;
	}

	/**
	 * Changes a channel's subscription and the queue state of its articles in one batch.
	 * Unsubscribing clears need_download and is_subscribe on every article. Subscribing with
	 * download_all queues each article missing its text or audio; without download_all only the
	 * channel row changes. The return value is true when at least one article was queued.
	 */
	public static boolean subscribeChannel(ContentResolver resolver, String channel_id,
			boolean subscribe,
			boolean download_all)
	{
		boolean newDownloads = false;
		Cursor cursor = resolver
				.query(ArticleContract.buildChannelUri(channel_id), MediaArticle.ArticlesQuery.PROJECTION, null,
						null, "res_create_time DESC, _id DESC");
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		// Starts at now and is replaced, for each article queued, by its res_create_time (column
		// 8). Rows arrive newest first, so the final value is the creation time of the oldest
		// incomplete article. For example, with incomplete articles created at 200 and 100,
		// subscribe_time becomes 100.
		long need_download_add_time = System.currentTimeMillis();
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				if (subscribe)
				{
					ContentValues values = new ContentValues();
					if (download_all)
					{
						// 没有下载完的先标记为需要下载
						if (cursor.getInt(6) != 1 || cursor.getInt(7) != 1)
						{
							values.put("need_download", 1);
							values.put("is_subscribe", 1);
							values.put("need_download_add_time",
									System.currentTimeMillis());
							need_download_add_time = cursor.getLong(8);
							newDownloads = true;
							batch.add(ContentProviderOperation
							.newUpdate(
									ArticleContract.buildArticleUri(cursor.getString(1)))
									.withValues(values)
									.build());
						}
					}
				}
				else
				{
					ContentValues values = new ContentValues();
					values.put("need_download", 0);
					values.put("is_subscribe", 0);
					batch.add(ContentProviderOperation
					.newUpdate(ArticleContract.buildArticleUri(cursor.getString(1)))
					.withValues(values)
					.build());
				}
			} while (cursor.moveToNext());
		}

		ContentValues values = new ContentValues();

		// The channel update is appended after all article updates, so the batch applies it last.
		values.put("subscribe", subscribe ? 1 : 0);
		if (subscribe)
			values.put("subscribe_time",
					need_download_add_time);

		batch.add(ContentProviderOperation
				.newUpdate(ChannelContract.buildChannelUri(channel_id))
				.withValues(values)
				.build());

		// Closed only here, after the loop has finished reading the cursor and the batch is built.
		if (cursor != null)
		{
			cursor.close();
		}
		try
		{
			resolver.applyBatch(UriHelper.getAuthority(), batch);
		} catch (RemoteException e)
		{
			throw new RuntimeException("Problem applying batch operation", e);
		} catch (OperationApplicationException e)
		{
			throw new RuntimeException("Problem applying batch operation", e);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return newDownloads;
	}

	/**
	 * Queues every article in the channel that lacks its text or audio and is not already queued,
	 * then returns how many were newly queued. For example, 5 articles with 2 complete and 1
	 * already queued give 2.
	 */
	public static int markChannelArticlesForDownload(ContentResolver resolver, String channel_id)
	{
		int count = 0;
		Cursor cursor = resolver
				.query(ArticleContract.buildChannelUri(channel_id), MediaArticle.ArticlesQuery.PROJECTION, null,
						null, "res_create_time DESC, _id DESC");
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				ContentValues values = new ContentValues();
				// 没有下载完的先标记为需要下载
				if (cursor.getInt(6) != 1 || cursor.getInt(7) != 1)
				{
					// Column 13 is need_download. Articles already in the queue keep their
					// original need_download_add_time, and continue still advances the do-while.
					if (cursor.getInt(13) == 1) continue;
					values.put("need_download", 1);
					values.put("is_subscribe", 1);
					values.put("need_download_add_time",
							System.currentTimeMillis());
					batch.add(ContentProviderOperation
					.newUpdate(ArticleContract.buildArticleUri(cursor.getString(1)))
					.withValues(values)
					.build());
					count++;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null)
		{
			cursor.close();
		}
		try
		{
			resolver.applyBatch(UriHelper.getAuthority(), batch);
		} catch (RemoteException e)
		{
			throw new RuntimeException("Problem applying batch operation", e);
		} catch (OperationApplicationException e)
		{
			throw new RuntimeException("Problem applying batch operation", e);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Queues one article when it is incomplete and not yet queued, returning 1 in that case and 0
	 * otherwise. The row must exist, because the fields of getArticle's result are read directly.
	 */
	public static int markArticleForDownload(ContentResolver resolver, String art_id)
	{
		int count = 0;
		MediaArticle article = getArticle(resolver, art_id);
		ContentValues values = new ContentValues();
		// 没有下载完的才标记为需要下载
		if (article.audio_downloaded != 1 || article.downloaded != 1)
		{
			if (article.need_download != 1)
			{
				values.put("need_download", 1);
				values.put("is_subscribe", 1);
				values.put("need_download_add_time",
						System.currentTimeMillis());
				resolver.update(ArticleContract.buildArticleUri(art_id), values, null, null);
				count++;
			}
		}
		return count;
	}

	/**
	 * Builds the operation that puts an article on the home page. A missing row is inserted with
	 * in_home_page 1; an existing row already flagged returns null, even if its content has
	 * changed since.
	 */
	public static ContentProviderOperation buildHomePageArticleOperation(ContentResolver resolver,
			MediaArticle t)
	{
		ContentProviderOperation operation = null;
		ContentValues values = new ContentValues();
		Cursor cursor = resolver.query(ArticleContract.buildArticleUri(t.uuid),
				MediaArticle.ArticlesQuery.PROJECTION, null, null, null);
		if (cursor != null && cursor.moveToFirst())
		{
			// Column 2 is in_home_page. An existing row is rewritten only while it is 0, and the
			// update is keyed by the uuid read back from the row.
			long inHomePage = cursor.getInt(2);
			if (inHomePage == 0)
			{
				putArticleValues(t, values);
				values.put("in_home_page", 1);
				String uuid = cursor.getString(1);
				cursor.close();
				operation = ContentProviderOperation
						.newUpdate(ArticleContract.buildArticleUri(uuid))
						.withValues(values)
						.build();
			}
			else
			{
				cursor.close();
			}
		}
		else
		{
			putArticleValues(t, values);
			values.put("in_home_page", 1);
			if (cursor != null)
			{
				cursor.close();
			}
			operation = ContentProviderOperation.newInsert(ArticleContract.CONTENT_URI)
					.withValues(values)
					.build();
		}
		return operation;
	}

	/**
	 * Builds the operation that marks an article as featured. An existing unflagged row gets only
	 * is_in_feature = 1, so its other columns are not refreshed. A missing row is inserted with
	 * the full article values, and an already featured row returns null.
	 */
	public static ContentProviderOperation buildFeatureArticleOperation(ContentResolver resolver,
			MediaArticle t)
	{
		ContentProviderOperation operation = null;
		ContentValues values = new ContentValues();
		Cursor cursor = resolver.query(ArticleContract.buildArticleUri(t.uuid),
				MediaArticle.ArticlesQuery.PROJECTION, null, null, null);
		if (cursor != null && cursor.moveToFirst())
		{
			// Column 21 is is_in_feature, the same column getFeaturedArticles reads.
			long inFeature = cursor.getInt(21);
			if (inFeature == 0)
			{
				values.put("is_in_feature", 1);
				String uuid = cursor.getString(1);
				cursor.close();
				operation = ContentProviderOperation
						.newUpdate(ArticleContract.buildArticleUri(uuid))
						.withValues(values)
						.build();
			}
			else
			{
				cursor.close();
			}
		}
		else
		{
			putArticleValues(t, values);
			values.put("is_in_feature", 1);
			if (cursor != null)
			{
				cursor.close();
			}
			operation = ContentProviderOperation.newInsert(ArticleContract.CONTENT_URI)
					.withValues(values)
					.build();
		}
		return operation;
	}

	/**
	 * Copies the server-side channel fields into values. t.updatetime and t.create_time must be
	 * non-null, because both are turned into millis with getTime.
	 */
	private static void putChannelValues(MediaChannel t, ContentValues values)
	{
		values.put("channel_description", t.channel_description);
		values.put("channel_id", t.channel_id);
		values.put("has_image", t.has_image);
		values.put("name", t.name);
		values.put("purchase_id", t.purchase_id);
		values.put("thumbnail_url", t.thumbnail_url);
		values.put("updatetime", t.updatetime.getTime());
		values.put("downloads_count", t.downloads_count);
		values.put("article_count", t.article_count);
		values.put("create_time", t.create_time.getTime());
		values.put("cateid", t.categoryId);
		values.put("type", t.type);
		values.put("buy", t.buy);
	}

	/**
	 * With hasLang the stored category_id is the composite id + "_" + lang used by the "zh" branch
	 * of buildCategorySyncOperation; otherwise it is the plain id. createtime and lastupdatetime
	 * must be non-null.
	 */
	private static void putCategoryValues(ChannelCategory t, ContentValues values, boolean hasLang)
	{
		if (hasLang)
		{
			values.put("category_id", t.id + "_" + t.lang);
		}
		else values.put("category_id", t.id);
		values.put("name", t.name);
		values.put("description", t.description);
		values.put("img", t.img);
		values.put("createtime", t.createtime.getTime());
		values.put("lastupdatetime", t.lastupdatetime.getTime());
		values.put("category_order", t.order);
		values.put("category_state", t.state);
		values.put("category_language", t.lang);
	}

	/**
	 * Copies the server-side article fields. Both res_create_time and res_update_time must be
	 * non-null. Download, read and feature flags are not written, so updates built from these
	 * values keep them.
	 */
	private static void putArticleValues(MediaArticle a, ContentValues values)
	{
		values.put("author_id", a.author_id);
		values.put("author_name", a.author_name);
		values.put("bigimg_url", a.bigimg_url);
		values.put("channel_id", a.channel_id);
		values.put("dislike_count", a.dislike_count);
		values.put("downloads_count", a.downloads_count);

		values.put("res_create_time", a.res_create_time.getTime());
		values.put("excerpt", a.excerpt);
		values.put("has_audio", a.has_audio);
		values.put("has_image", a.has_image);
		values.put("home_page_url", a.home_page_url);
		values.put("lang", a.lang);
		values.put("like_count", a.like_count);
		values.put("open_count", a.open_count);
		values.put("publisher_id", a.publisher_id);
		values.put("publisher_name", a.publisher_name);
		values.put("res_update_time", a.res_update_time.getTime());
		values.put("res_tags", a.res_tags);
		values.put("source_copyright", a.source_copyright);
		values.put("thumbnail_url", a.thumbnail_url);
		values.put("title", a.title);
		values.put("uuid", a.uuid);
		values.put("specialtitle", a.specialtitle);
		values.put("action", a.action);
		values.put("source_url", a.source_url);
		// The model's article_type goes to the "type" column and has_translation to
		// "art_has_trans", matching what the readers take from columns 16 and 22.
		values.put("type", a.article_type);
		values.put("buy", a.buy);
		values.put("art_has_trans", a.has_translation);
	}

	/**
	 * Appends one log row holding only its body text; getLogs reads the rows back newest first.
	 */
	private static void insertLog(ContentResolver resolver, String log_body)
	{
		ContentValues values = new ContentValues();
		values.put("log_body", log_body);
		resolver.insert(LogContract.CONTENT_URI, values);
	}


	/**
	 * Writes the sentence row at once through resolver.insert, and also returns an insert
	 * operation built from the same values.
	 */
	private static ContentProviderOperation buildSentenceInsertOperation(ContentResolver resolver,
			MediaSentenceResponse t, String mediasentences)
	{
		ContentValues values = new ContentValues();
		values.put("media_artid", t.id);
		values.put("media_info", mediasentences);
		values.put("media_translate_state", t.state);
		resolver.insert(MediaSentenceContract.CONTENT_URI, values);
		return ContentProviderOperation.newInsert(MediaSentenceContract.CONTENT_URI)
				.withValues(values)
				.build();
	}

	/**
	 * Builds an update keyed by t.id, the same value stored in media_artid.
	 */
	private static ContentProviderOperation buildSentenceUpdateOperation(MediaSentenceResponse t,
			String mediasentences)
	{
		ContentValues values = new ContentValues();
		values.put("media_artid", t.id);
		values.put("media_info", mediasentences);
		values.put("media_translate_state", t.state);
		return ContentProviderOperation
				.newUpdate(MediaSentenceContract.buildMediaSentenceUri(t.id))
				.withValues(values)
				.build();
	}

	/**
	 * Returns the translation stored for an article, or null when there is none. A failing query
	 * is printed and leaves the cursor null, which also leads to null. When several rows match,
	 * each one replaces c, so the last row read wins.
	 */
	public static MediaTrans getTranslation(ContentResolver resolver, String art_id)
	{
		MediaTrans c = null;
		Cursor cursor = null;
		try
		{
			cursor = resolver.query(MediaSentenceContract.CONTENT_URI,
					MediaSentence.MediaSentenceQuery.PROJECTION, "media_artid = ?",
					new String[] { art_id }, null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				c = new MediaTrans();
				c.lrc = cursor.getString(2);
				c.state = cursor.getString(3);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return c;
	}

	/**
	 * All log rows, newest _id first, with only logBody filled from column 1.
	 */
	private static ArrayList getLogs(ContentResolver resolver)
	{
		ArrayList logs = new ArrayList();
		Cursor cursor = resolver.query(LogContract.CONTENT_URI, Log.LogsQuery.PROJECTION, null, null,
				"_id DESC");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				Log l = new Log();
				l.logBody = cursor.getString(1);
				logs.add(l);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return logs;
	}

	/**
	 * The number of stored log rows, or 0 when the query gives no cursor.
	 */
	private static int getLogCount(ContentResolver resolver)
	{
		int count = 0;
		Cursor cursor = resolver.query(LogContract.CONTENT_URI, Log.LogsQuery.PROJECTION, null, null, null);
		if (cursor != null)
		{
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	private static void clearLogs(ContentResolver resolver)
	{
		// Null selection and arguments delete every log row.
		resolver.delete(LogContract.CONTENT_URI, null, null);
	}

	/**
	 * Builds an article that is already marked downloaded with audio. Every field that
	 * putArticleValues reads is set, with both dates at the current time, so the object can be
	 * passed on directly.
	 */
	private static MediaArticle createRestoreArticle(String uuid)
	{
		MediaArticle a = new MediaArticle();
		a.uuid = uuid;
		a.downloaded = 1;
		a.audio_downloaded = 1;
		a.channel_id = "-10000";
		a.title = "restoreDataArticle -" + System.currentTimeMillis();
		a.author_id = "123";
		a.author_name = "";
		a.bigimg_url = "";
		a.dislike_count = 0;
		a.downloads_count = 1;
		a.res_create_time = new java.util.Date(System.currentTimeMillis());
		a.excerpt = "";
		a.has_audio = 1;
		a.has_image = 1;
		a.home_page_url = "";
		a.lang = "";
		a.like_count = 0;
		a.publisher_id = " 1";
		a.publisher_name = " 1";
		a.res_update_time = new java.util.Date(System.currentTimeMillis());
		a.res_tags = " 1";
		a.source_copyright = " 1";
		a.thumbnail_url = " 1";
		a.specialtitle = " 1";
		a.action = " 1";
		a.source_url = " 1";
		a.article_type = 0;
		a.buy = 0;
		a.has_translation = 0;
		return a;
	}

	/**
	 * Builds a channel with has_cache 1 and both dates at the current time, so putChannelValues
	 * can read them. subscribe is not set.
	 */
	public static MediaChannel createRestoreChannel(String channel_id, String name)
	{
		MediaChannel channel = new MediaChannel();
		channel.channel_id = channel_id;
		channel.name = name;
		channel.has_cache = 1;

		channel.channel_description = "";
		channel.has_image = 0;
		channel.purchase_id = "-1";
		channel.updatetime = new java.util.Date(
				System.currentTimeMillis());
		channel.downloads_count = "1024";
		channel.article_count = 1024;
		channel.create_time = new java.util.Date(
				System.currentTimeMillis());
		channel.categoryId = "-100";
		channel.type = 0;
		channel.buy = 0;
		channel.thumbnail_url = "http://www.thumbnail.example";
		return channel;
	}

	/**
	 * Always an insert, without first checking for an existing row. downloaded and need_download
	 * are both set to 1, and audio_downloaded is not written.
	 */
	public static ContentProviderOperation buildArticleInsertOperation(MediaArticle a)
	{
		ContentValues values = new ContentValues();
		putArticleValues(a, values);
		values.put("downloaded", 1);
		values.put("need_download", 1);
		return ContentProviderOperation.newInsert(ArticleContract.CONTENT_URI).withValues(values).build();
	}

	/**
	 * Produces the same insert as buildArticleInsertOperation. The row lookup only opens and
	 * closes a cursor and does not change which operation is returned.
	 */
	public static ContentProviderOperation buildArticleInsertOperationWithCursor(ContentResolver resolver,
			MediaArticle a)
	{
		ContentValues values = new ContentValues();
		Cursor cursor = resolver.query(ArticleContract.buildArticleUri(a.uuid),
				MediaArticle.ArticlesQuery.PROJECTION, null, null, null);
		putArticleValues(a, values);
		values.put("downloaded", 1);
		values.put("need_download", 1);
		if (cursor != null)
		{
			cursor.close();
		}
		return ContentProviderOperation.newInsert(ArticleContract.CONTENT_URI).withValues(values).build();
	}

	/**
	 * Always an insert carrying only the fields putChannelValues writes; has_cache and the
	 * subscription columns are not included.
	 */
	public static ContentProviderOperation buildChannelInsertOperation(MediaChannel c)
	{
		ContentValues values = new ContentValues();
		putChannelValues(c, values);
		return ContentProviderOperation.newInsert(ChannelContract.CONTENT_URI).withValues(values).build();
	}

}
