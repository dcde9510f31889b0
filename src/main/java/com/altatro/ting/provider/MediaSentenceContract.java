package com.altatro.ting.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column definitions for the {@code mediasentence} table.
 *
 */
public final class MediaSentenceContract implements BaseColumns, MediaSentenceColumns {
	public static final Uri CONTENT_URI = UriHelper.getContentUri()
			.buildUpon().appendPath("mediasentence").build();

	public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.altatro.ting.mediasentence";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.altatro.ting.mediasentence";

	/** Default "ORDER BY" clause. */
	public static final String SORT_ORDER_DEFAULT = _ID+" DESC";

	
	public static Uri buildMediaSentenceUri(String mediaSentenceId) {
		// The id goes in as one encoded path segment, read back by getMediaSentenceId.
		return CONTENT_URI.buildUpon().appendPath(mediaSentenceId).build();
	}

	/**
	 * Extract the media sentence id from a
	 * {@link MediaSentenceContract} {@link Uri}.
	 */
	public static String getMediaSentenceId(Uri uri) {
		// Segment 0 is "mediasentence", so the id is segment 1. The bare CONTENT_URI throws.
		return uri.getPathSegments().get(1);
	}
	
	
}
