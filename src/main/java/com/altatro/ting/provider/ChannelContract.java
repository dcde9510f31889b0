package com.altatro.ting.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column definitions for the {@code channels} table.
 *
 */
public final class ChannelContract implements BaseColumns, ChannelColumns {
	public static final Uri CONTENT_URI = UriHelper.getContentUri()
			.buildUpon().appendPath("channels").build();

	/** Special content {@link Uri} for only _featured_ {@link ChannelContract} items. */
	public static final Uri FEATURED_URI = CONTENT_URI.buildUpon()
			.appendPath("featured").build();

	/** Special content {@link Uri} for only _cached_articles {@link ChannelContract} items. */
	public static final Uri CACHED_URI = CONTENT_URI.buildUpon()
			.appendPath("cached").build();
	
	/** Special content {@link Uri} for only _subscribed_ {@link ChannelContract} items. */
	public static final Uri SUBSCRIBE_URI = CONTENT_URI.buildUpon()
			.appendPath("subscribe").build();


	public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.altatro.ting.channel";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.altatro.ting.channel";

	/** Default "ORDER BY" clause. */
	public static final String SORT_ORDER_DEFAULT = CREATE_TIME + " DESC, "+NAME+" ASC";

	/**
	 * Each selection ends with a space so more conditions can follow. subscribe is nullable, and
	 * rows holding NULL do not match.
	 */
	public static final String WHERE_SUBSCRIBED	=SUBSCRIBE+" = 1 ";
	public static final String WHERE_HAS_CACHE		=HAS_CACHE+" = 1 ";
	public static final String IN_HOME_PAGE_SELECTION 	= IN_HOME_PAGE+" = 1 ";

	/** 
	 * Build {@link Uri} for requested {@link #CHANNEL_ID}. 
	 */
	public static Uri buildChannelUri(String channel_id) {
		return CONTENT_URI.buildUpon().appendPath(channel_id).build();
	}

	/** Read channel_id from {@link ChannelContract} {@link Uri}. */
	public static String getChannelId(Uri uri) {
		// Segment 1 holds the channel id. For FEATURED_URI, CACHED_URI or SUBSCRIBE_URI it returns
		// that path word instead. The bare CONTENT_URI throws.
		return uri.getPathSegments().get(1);
	}
}
