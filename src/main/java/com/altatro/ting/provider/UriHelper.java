package com.altatro.ting.provider;

import android.content.Context;
import android.net.Uri;

public final class UriHelper {

    private static final String CHANNELS_PATH = "channels";

    private static final String ARTICLES_PATH = "articles";

    private static final String MEDIA_SENTENCE_PATH = "mediasentence";

    private static final String CATEGORIES_PATH = "categories";

    private static final String CLOCKS_PATH = "clocks";

    private static final String LOG_INFO_PATH = "loginfo";

    private static final String FEATURED_PATH = "featured";

    private static final String LESS_VIEW_PATH = "lessview";

    private static final String CACHED_PATH = "cached";

    private static final String SUBSCRIBE_PATH = "subscribe";

    private static String authority = null;

    private static Uri contentUri = null;

    /**
     * Base {@link android.content.ContentProvider} URI. This is constructed by
     * prefixing the "content://" scheme with {@link #getAuthority()}.
     */
    public static Uri getContentUri() {
        if (contentUri == null) {
            throw new NullPointerException();
        }
        return contentUri;
    }

    /**
     * EudicProvider registers every uri pattern under this value, so its matcher only matches uris
     * built on the same authority.
     */
    public static String getAuthority() {
        if (authority == null) {
            throw new NullPointerException();
        }
        return authority;
    }

    /**
     * Calling it again simply replaces both values from the given context.
     */
    public static void init(Context context) {
        authority = context.getApplicationContext().getPackageName();
        contentUri = Uri.parse("content://" + authority);
    }

}
