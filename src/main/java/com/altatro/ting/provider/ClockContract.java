package com.altatro.ting.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column definitions for the {@code clock} table.
 *
 */
public final class ClockContract implements BaseColumns, ClockColumns {


	public static final Uri CONTENT_URI = UriHelper.getContentUri()
			.buildUpon().appendPath("clocks").build();
	public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.altatro.ting.clocks";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.altatro.ting.clocks";
	/**
	 * With AUTOINCREMENT ids, the highest _ID is the most recently inserted clock.
	 */
	public static final String SORT_ORDER_DEFAULT = _ID+" DESC";
	
	public static Uri buildClockUri(int id) {
		// The int becomes its decimal text as segment 1, e.g. 7 gives clocks/7. getClockId returns
		// it as a String.
		return CONTENT_URI.buildUpon().appendPath(""+id).build();
	}
	/**
	 * Extract the {@link ClockContract#_ID} value from a
	 * {@link ClockContract} {@link Uri}.
	 */
	public static String getClockId(Uri uri) {
		return uri.getPathSegments().get(1);
	}
}
