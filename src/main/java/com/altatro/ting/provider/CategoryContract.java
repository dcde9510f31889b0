package com.altatro.ting.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column definitions for the {@code categories} table.
 *
 */
public final class CategoryContract implements BaseColumns, CategoryColumns {
	public static final Uri CONTENT_URI = UriHelper.getContentUri()
			.buildUpon().appendPath("categories").build();

	public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.altatro.ting.category";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.altatro.ting.category";

	/**
	 * Ascending category_order. Rows with equal order have no defined sequence.
	 */
	public static final String SORT_ORDER_DEFAULT = CATEGORY_ORDER+" ASC";

	public static Uri buildCategoryUri(String categoryId) {
		return CONTENT_URI.buildUpon().appendPath(categoryId).build();
	}

	/**
	 * Extract the {@link CategoryColumns#CATEGORY_ID} value from a
	 * {@link CategoryContract} {@link Uri}.
	 */
	public static String getCategoryId(Uri uri) {
		// Segment 0 is "categories", so the id is segment 1. The bare CONTENT_URI throws here.
		return uri.getPathSegments().get(1);
	}
}
