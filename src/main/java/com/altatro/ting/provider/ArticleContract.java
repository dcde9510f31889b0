package com.altatro.ting.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column definitions for the {@code articles} table.
 *
 */
public final class ArticleContract implements BaseColumns, ArticleColumns {
	/**
	 * Every other articles URI extends this one, so path segment 0 is always "articles".
	 */
	public static final Uri CONTENT_URI = UriHelper.getContentUri()
			.buildUpon().appendPath("articles").build();

	/** Special content {@link Uri} for only _featured_ {@link ArticleContract} items. */
	public static final Uri FEATURED_URI = CONTENT_URI.buildUpon()
			.appendPath("featured").build();

	/** Special content {@link Uri} for only _lessview_ articles {@link ArticleContract} items. */
	public static final Uri LESSVIEW_URI = CONTENT_URI.buildUpon()
			.appendPath("lessview").build();
	
	
	/** Special content {@link Uri} for only _cached_ articles {@link ArticleContract} items. */
	public static final Uri CACHED_URI = CONTENT_URI.buildUpon()
			.appendPath("cached").build();

	public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.altatro.ting.article";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.altatro.ting.article";

	/** Default "ORDER BY" clause. */
	public static final String SORT_ORDER_DEFAULT = RES_CREATE_TIME+" DESC, "+_ID+" DESC";
	public static final String SORT_BY_OPEN_COUNT =OPEN_COUNT+ " ASC";
	public static final String SORT_BY_DOWNLOAD_ADD_TIME =NEED_DOWNLOAD_ADD_TIME+ " ASC";
	/**
	 * Matches rows with open_count 0 and is_subscribe 1. The trailing space lets another clause be
	 * appended directly.
	 */
	public static final String WHERE_UNOPENED_SUBSCRIBED	=OPEN_COUNT+" == "+"0 AND "+IS_SUBSCRIBE+" = 1 ";
	public static final String WHERE_DOWNLOADED	=DOWNLOADED+" = 1 ";
	public static final String WHERE_IN_HOME_PAGE	=IN_HOME_PAGE+" = 1 ";

	public static Uri buildArticleUri(String articleId) {
		return CONTENT_URI.buildUpon().appendPath(articleId).build();
	}

	/**
	 * Extract the article id from a
	 * {@link ArticleContract} {@link Uri}.
	 */
	public static String getArticleId(Uri uri) {
		// Segment 0 is "articles", so this is segment 1. The bare CONTENT_URI has no segment 1 and
		// throws IndexOutOfBoundsException. For FEATURED_URI, LESSVIEW_URI, CACHED_URI and the
		// channel URIs it returns that path word, not an id.
		return uri.getPathSegments().get(1);
	}

	public static String getThirdPathSegment(Uri uri) {
		// For a buildChannelUri URI this is the channel id. For a buildCachedChannelUri URI it is
		// "channel".
		return uri.getPathSegments().get(2);
	}
	
	public static String getFourthPathSegment(Uri uri) {
		// Only buildCachedChannelUri URIs (articles/cached/channel/{id}) carry the channel id
		// here.
		return uri.getPathSegments().get(3);
	}

	/**
	 * Build a {@link ArticleContract#CONTENT_URI} used to query
	 * articles belonging to a single Channel
	 * specified by its
	 * {@link ChannelContract#CHANNEL_ID}.
	 */
	public static Uri buildChannelUri(String channelId) {
		return CONTENT_URI.buildUpon().appendPath("channel").appendPath(channelId).build();
	}
	public static Uri buildCachedChannelUri(String channelId) {
		return CONTENT_URI.buildUpon().appendPath("cached").appendPath("channel").appendPath(channelId).build();
	}
	
	/**
	 * Build a {@link ArticleContract#CONTENT_URI} used to query
	 * articles which need to download.
	 */
	public static Uri buildNeedDownloadUri() {
		return CONTENT_URI.buildUpon().appendPath("needdownload").build();
	}
	
}
