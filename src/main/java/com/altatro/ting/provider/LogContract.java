/*
 * Builds the loginfo content URI once, at class load, by appending one path segment to UriHelper's
 * base URI.
 */
package com.altatro.ting.provider;

import android.net.Uri;

/**
 * URI of the {@code loginfo} table (play records waiting for upload), served by EudicProvider.
 */
public final class LogContract {

	public static final Uri CONTENT_URI = UriHelper.getContentUri()
			.buildUpon().appendPath("loginfo").build();
}
