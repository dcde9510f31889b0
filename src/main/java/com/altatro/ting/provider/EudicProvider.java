/*
 * Serves the app's SQLite tables (categories, channels, articles, clock, loginfo, mediasentence)
 * through content uris. A uri is matched to an integer code, and the code picks a table and any
 * filter on a SelectionBuilder. The caller's selection is then passed to the same builder before
 * it runs. onCreate must run first: it sets up UriHelper, the static matcher and the database
 * helper that every later call uses. Writes notify observers of the exact uri, and applyBatch runs
 * a list of operations in one transaction.
 */
package com.altatro.ting.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.altatro.dict.DictConstants;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.util.LogUtil;
import com.altatro.ting.util.SelectionBuilder;

import java.util.ArrayList;
import java.util.Arrays;

public class EudicProvider extends ContentProvider {
    /**
     * Static so selectionFor can use it; it is null until onCreate builds it, and any call before
     * that fails.
     */
    private static UriMatcher uriMatcher;

    private String tag = "sam";

    /**
     * Codes returned by the matcher; the hundreds digit groups them by table (1xx channels, 2xx
     * articles, 3xx categories, 4xx clocks, 500 loginfo, 6xx mediasentence). Values must stay
     * distinct, since each switch branches on them.
     */
    private static final int CHANNELS = 100;
    private static final int CHANNEL_ITEM = 101;

    private static final int CHANNELS_FEATURED = 102;

    private static final int CHANNELS_CACHED = 104;

    private static final int CHANNELS_SUBSCRIBE = 103;

    private static final int ARTICLES = 200;

    private static final int ARTICLE_ITEM = 201;

    private static final int ARTICLES_FEATURED = 202;

    private static final int ARTICLES_LESS_VIEW = 206;

    private static final int ARTICLES_CACHED_CHANNEL = 205;

    private static final int ARTICLES_CHANNEL = 203;

    private static final int ARTICLES_NEED_DOWNLOAD = 204;

    private static final int CATEGORIES = 300;

    private static final int CATEGORY_ITEM = 301;

    private static final int CLOCKS = 400;

    private static final int CLOCK_ITEM = 401;

    private static final int LOG_INFO = 500;

    private static final int MEDIA_SENTENCES = 600;

    private static final int MEDIA_SENTENCE_ITEM = 601;

    /**
     * Built in onCreate; each operation opens its database through it, and getWritableDatabase
     * hands back the same open database each time, which applyBatch relies on.
     */
    private DatabaseHelper dbHelper;

    /**
     * Patterns are relative to the authority from UriHelper; a uri that fits none yields
     * UriMatcher.NO_MATCH (-1), which reaches the unknown-uri branches.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Throws NullPointerException unless UriHelper.init has run, which is why onCreate calls
        // init first.
        final String authority = UriHelper.getAuthority();

        matcher.addURI(authority, "channels", CHANNELS);

        matcher.addURI(authority, "channels/featured", CHANNELS_FEATURED);

        matcher.addURI(authority, "channels/cached", CHANNELS_CACHED);

        matcher.addURI(authority, "channels/subscribe", CHANNELS_SUBSCRIBE);

        // UriMatcher tries a node's children in the order they were added and stops at the first
        // fit, so the literal segments above win over this wildcard. A channel id of featured,
        // cached or subscribe cannot be reached as an item.
        matcher.addURI(authority, "channels/*", CHANNEL_ITEM);

        matcher.addURI(authority, "articles", ARTICLES);
        matcher.addURI(authority, "articles/featured", ARTICLES_FEATURED);
        matcher.addURI(authority, "articles/lessview", ARTICLES_LESS_VIEW);
        // The channel id is the fourth path segment here, so articles/cached/channel/abc gives
        // abc; it is the third in articles/channel/abc.
        matcher.addURI(authority, "articles/cached/channel/*", ARTICLES_CACHED_CHANNEL);
        matcher.addURI(authority, "articles/needdownload", ARTICLES_NEED_DOWNLOAD);
        matcher.addURI(authority, "articles/channel/*", ARTICLES_CHANNEL);
        // Added last for the same ordering reason; an article uuid equal to featured, lessview or
        // needdownload is read as that list instead.
        matcher.addURI(authority, "articles/*", ARTICLE_ITEM);

        matcher.addURI(authority, "categories", CATEGORIES);
        matcher.addURI(authority, "categories/*", CATEGORY_ITEM);

        matcher.addURI(authority, "clocks", CLOCKS);
        matcher.addURI(authority, "clocks/*", CLOCK_ITEM);

        matcher.addURI(authority, "loginfo", LOG_INFO);

        matcher.addURI(authority, "mediasentence", MEDIA_SENTENCES);
        // Item ids here are row ids, which is how insert builds the uri it returns for this table.
        matcher.addURI(authority, "mediasentence/*", MEDIA_SENTENCE_ITEM);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Must precede buildUriMatcher, whose getAuthority call throws until init has stored the
        // authority.
        UriHelper.init(getContext());

        uriMatcher = buildUriMatcher();

        // A failing native init is only printed, so the provider still builds its database helper
        // and reports success.
        try {
            JniApi.init(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The database file lives at mainStoragePath, then the app_folder_name string, then
        // DATABASE_NAME, joined with slashes.
        dbHelper = new DatabaseHelper(getContext(),DictConstants.mainStoragePath + "/" + getContext().getString(PrimaryResourceIds.app_folder_name) + "/" + DatabaseHelper.DATABASE_NAME);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        final int match = uriMatcher.match(uri);
        switch (match) {
            case CATEGORIES:
                return "vnd.android.cursor.dir/vnd.example.ting.category";
            case CATEGORY_ITEM:
                return "vnd.android.cursor.item/vnd.example.ting.category";
            case CHANNELS:
                return "vnd.android.cursor.dir/vnd.example.ting.channel";
            case CHANNEL_ITEM:
                return "vnd.android.cursor.item/vnd.example.ting.channel";

            case CHANNELS_FEATURED:
                return "vnd.android.cursor.dir/vnd.example.ting.channel";

            case CHANNELS_CACHED:
                return "vnd.android.cursor.dir/vnd.example.ting.channel";

            case ARTICLES:
                return "vnd.android.cursor.dir/vnd.example.ting.article";
            case ARTICLE_ITEM:
                return "vnd.android.cursor.item/vnd.example.ting.article";
            case ARTICLES_FEATURED:
                return "vnd.android.cursor.dir/vnd.example.ting.article";
            case ARTICLES_CHANNEL:
                return "vnd.android.cursor.dir/vnd.example.ting.article";
            case ARTICLES_NEED_DOWNLOAD:
                return "vnd.android.cursor.dir/vnd.example.ting.article";
            case ARTICLES_CACHED_CHANNEL:
                return "vnd.android.cursor.dir/vnd.example.ting.article";
            case CLOCKS:
                return "vnd.android.cursor.dir/vnd.example.ting.clocks";
            case CLOCK_ITEM:
                return "vnd.android.cursor.item/vnd.example.ting.clocks";
            case LOG_INFO:
                return "vnd.android.cursor.dir/vnd.example.ting.logs";
            case MEDIA_SENTENCES:
                return "vnd.android.cursor.dir/vnd.example.ting.mediasentence";
            case MEDIA_SENTENCE_ITEM:
                return "vnd.android.cursor.dir/vnd.example.ting.mediasentence";

            case ARTICLES_LESS_VIEW:
                return "vnd.android.cursor.item/vnd.example.ting.article";
        }
        // Codes with no case above, NO_MATCH among them, end here with the exception.
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    /**
     * Unlike the write methods, any failure here, whether an unknown uri or a database error, is
     * caught and printed, and the caller gets null instead of an exception.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        new StringBuilder("query(uri=").append(uri).append(", proj=").append(Arrays.toString(projection)).append(")");
        LogUtil.debug();

        Cursor result=null;
        try{
            final SQLiteDatabase db = dbHelper.getReadableDatabase();

            final int match = uriMatcher.match(uri);

            SelectionBuilder builder = new SelectionBuilder();
            // Each case names the table and adds the uri's own filter; the list uris with no
            // filter, ARTICLES_LESS_VIEW among them, rely wholly on the caller's selection and
            // sort order.
            switch (match) {
                case CATEGORIES: {
                    builder.table("categories");
                    break;
                }
                case CATEGORY_ITEM: {
                    // Item uris on categories and channels key on the category_id or channel_id
                    // column, not on _id, so the id in the uri is the string stored in that
                    // column.
                    final String categoryId = CategoryContract.getCategoryId(uri);
                    builder.table("categories").where(
                            "category_id=?", categoryId);
                    break;
                }
                case CHANNELS: {
                    builder.table("channels");
                    break;
                }
                case CHANNEL_ITEM: {
                    final String channelId = ChannelContract.getChannelId(uri);
                    builder.table("channels").where(
                            "channel_id=?", channelId);
                    break;
                }
                case CHANNELS_FEATURED: {
                    builder.table("channels").where(
                            "in_home_page= ? ", new String[]{"1"});
                    break;
                }
                case CHANNELS_SUBSCRIBE: {
                    builder.table("channels").where(
                            "subscribe= ? ", new String[]{"1"});
                    break;
                }
                case CHANNELS_CACHED: {
                    builder.table("channels").where(
                            "has_cache= ? ", new String[]{"1"});
                    break;
                }
                case ARTICLES: {
                    builder.table("articles");
                    break;
                }
                case ARTICLE_ITEM: {
                    final String articleId = ArticleContract.getArticleId(uri);
                    // Article items key on uuid, the value insert reads from values to build the
                    // returned article uri.
                    builder.table("articles").where(
                            "uuid =? ", articleId);
                    break;
                }

                case ARTICLES_FEATURED: {
                    builder.table("articles").where(
                            "in_home_page = ?" , new String[]{"1"});
                    break;
                }
                case ARTICLES_NEED_DOWNLOAD: {
                    // Both conditions, need_download = 1 and audio_downloaded = 0, go to the
                    // builder.
                    builder.table("articles").where(
                            "need_download =? ", new String[]{"1"}).where(
                            "audio_downloaded =? ", new String[]{"0"});
                    break;
                }
                case ARTICLES_CACHED_CHANNEL: {
                    // The same downloaded and audio_downloaded pair that MediaArticle.isCached
                    // checks, narrowed to one channel taken from the fourth path segment.
                    final String channelId = ArticleContract.getFourthPathSegment(uri);
                    builder.table("articles").where(
                            "downloaded= ? ", new String[]{"1"}).where(
                            "audio_downloaded= ? ", new String[]{"1"})
                            .where("channel_id =? ", channelId);
                    break;
                }
                case ARTICLES_CHANNEL: {
                    final String channelId = ArticleContract.getThirdPathSegment(uri);
                    builder.table("articles").where(
                            "channel_id =? ", channelId);
                    break;
                }
                case CLOCKS: {
                    builder.table("clock");
                    break;
                }
                case CLOCK_ITEM: {
                    // Clock and mediasentence items key on the row _id, so the id segment must be
                    // the numeric row id as a string.
                    final String clockId = ClockContract.getClockId(uri);
                    builder.table("clock").where(
                            "_id=?", clockId);
                    break;
                }
                case LOG_INFO: {
                    builder.table("loginfo");
                    break;
                }
                case MEDIA_SENTENCES: {
                    builder.table("mediasentence");
                    break;
                }
                case MEDIA_SENTENCE_ITEM: {
                    final String id = MediaSentenceContract.getMediaSentenceId(uri);
                    builder.table("mediasentence").where(
                            "_id=?", id);
                    break;
                }
                case ARTICLES_LESS_VIEW: {
                    builder.table("articles");
                    break;
                }
                default:{
                    // Thrown inside the try, so it is caught below and query returns null.
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
                }

            }

            // The caller's selection is given to the same builder after the uri's own conditions;
            // projection and sortOrder pass straight to the query.
            result =  builder.where(selection, selectionArgs).query(db, projection, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only the plain table uris (categories, channels, articles, clocks, loginfo, mediasentence)
     * accept inserts; item and filtered uris throw. values must be non-null, since its toString is
     * called first.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        new StringBuilder("insert(uri=").append(uri).append(", values=").append(values.toString()).append(")");
        LogUtil.debug();
        Uri result = null;
        // Opened before the match, so even an unknown uri opens the database before the exception.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        final int match = uriMatcher.match(uri);
        switch (match) {
            case CATEGORIES: {
                // insertOrThrow raises SQLException on a failed insert, so no notification is sent
                // and the exception reaches the caller or aborts applyBatch.
                db.insertOrThrow("categories", null, values);
                // Observers of the table uri are told of the change; the final false asks for no
                // network sync.
                getContext().getContentResolver().notifyChange(uri, null, false);
                // The returned URI is built from the key in values, not from the new row id. For
                // clock and loginfo the method returns null; mediasentence's is built from its row
                // id.
                result = CategoryContract.buildCategoryUri(values
                        .getAsString("category_id"));
                break;
            }
            case CHANNELS: {
                db.insertOrThrow("channels", null, values);
                getContext().getContentResolver().notifyChange(uri, null, false);
                result = ChannelContract.buildChannelUri(values
                        .getAsString("channel_id"));
                break;
            }
            case ARTICLES: {
                db.insertOrThrow("articles", null, values);
                getContext().getContentResolver().notifyChange(uri, null, false);
                result = ArticleContract.buildArticleUri(values
                        .getAsString("uuid"));
                break;
            }
            case CLOCKS: {
                db.insertOrThrow("clock", null, values);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            case LOG_INFO: {
                db.insertOrThrow("loginfo", null, values);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            case MEDIA_SENTENCES: {
                // insertOrThrow returns the new row id, which is the id handed to
                // buildMediaSentenceUri.
                final long id = db.insertOrThrow("mediasentence", null, values);
                getContext().getContentResolver().notifyChange(uri, null, false);
                // a batch insert counts a null result as a failure
                result = MediaSentenceContract.buildMediaSentenceUri(String.valueOf(id));
                break;
            }
            default:{
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }

        }

        return result;

    }

    /**
     * Goes through the single-argument selectionFor, so only table and item uris work. Featured,
     * subscribe, cached, needdownload, lessview and channel-article uris throw
     * UnsupportedOperationException before any row changes.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        new StringBuilder("update(uri=").append(uri).append(", values=").append(values.toString()).append(")");
        LogUtil.debug();
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        int retVal =
                selectionFor(uri).where(selection, selectionArgs).update(
                        db, values);
        // Observers are notified even when retVal is 0 and no row changed.
        getContext().getContentResolver().notifyChange(uri, null, false);
        return retVal;
    }

    /**
     * Same uri rules as update: table and item uris only, narrowed by the uri's own condition and
     * then the caller's selection; returns the number of rows removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        new StringBuilder("delete(uri=").append(uri).append(")");
        LogUtil.debug();
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int retVal =
                selectionFor(uri).where(selection, selectionArgs).delete(
                        db);
        getContext().getContentResolver().notifyChange(uri, null, false);
        return retVal;
    }

    /**
     * Shared by update and delete; it matches the uri itself and knows only table and item uris.
     * An item uri becomes a where on the table's key column, so channels/abc gives channel_id=?
     * with abc.
     */
    private static SelectionBuilder selectionFor(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case CATEGORIES: {
                return builder.table("categories");
            }
            case CATEGORY_ITEM: {
                final String categoryId = CategoryContract.getCategoryId(uri);
                return builder.table("categories").where(
                        "category_id=?", categoryId);
            }
            case CHANNELS: {
                return builder.table("channels");
            }
            case CHANNEL_ITEM: {
                final String channelId = ChannelContract.getChannelId(uri);
                return builder.table("channels").where(
                        "channel_id=?", channelId);
            }
            case ARTICLES: {
                return builder.table("articles");
            }
            case ARTICLE_ITEM: {
                final String articleId = ArticleContract.getArticleId(uri);
                return builder.table("articles").where(
                        "uuid=?", articleId);
            }
            case CLOCKS: {
                return builder.table("clock");
            }
            case CLOCK_ITEM: {
                final String clockId = ClockContract.getClockId(uri);
                return builder.table("clock").where(
                        "_id=?", clockId);
            }
            case LOG_INFO: {
                return builder.table("loginfo");
            }
            case MEDIA_SENTENCES: {
                return builder.table("mediasentence");
            }

            case MEDIA_SENTENCE_ITEM: {
                final String id = MediaSentenceContract.getMediaSentenceId(uri);
                return builder.table("mediasentence").where(
                        "_id=?", id);
            }
        }
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    // Builds the selection for an already matched uri code.
    private static SelectionBuilder selectionFor(Uri uri, int match) {
        // The match code is taken as given, so it must come from matching this same uri; the item
        // cases still read their id from uri.
        SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
            case CATEGORIES: {
                return builder.table("categories");
            }
            case CATEGORY_ITEM: {
                final String categoryId = CategoryContract.getCategoryId(uri);
                return builder.table("categories").where(
                        "category_id=?", categoryId);
            }
            case CHANNELS: {
                return builder.table("channels");
            }
            case CHANNEL_ITEM: {
                final String channelId = ChannelContract.getChannelId(uri);
                return builder.table("channels").where(
                        "channel_id=?", channelId);
            }
            case CHANNELS_FEATURED: {
                return builder.table("channels").where(
                        "in_home_page= ? ", new String[]{"1"});
            }
            case CHANNELS_SUBSCRIBE: {
                return builder.table("channels").where("subscribe= ? ",
                        new String[] { "1" });
            }
            case CHANNELS_CACHED: {
                return builder.table("channels").where(
                        "has_cache= ? ", new String[] { "1" });
            }
            case ARTICLES: {
                return builder.table("articles");
            }
            case ARTICLE_ITEM: {
                final String articleId = ArticleContract.getArticleId(uri);
                return builder.table("articles").where(
                        "uuid =? ", articleId);
            }
            case ARTICLES_FEATURED: {
                return builder.table("articles").where(
                        "in_home_page = ?" , new String[]{"1"});
            }
            case ARTICLES_NEED_DOWNLOAD: {
                return builder.table("articles").where(
                        "need_download =? ", new String[] { "1" })
                        .where("audio_downloaded =? ", new String[] { "0" });
            }
            case ARTICLES_CACHED_CHANNEL: {
                final String channelId = ArticleContract.getFourthPathSegment(uri);
                return builder.table("articles")
                        .where("downloaded= ? ", new String[] { "1" })
                        .where("audio_downloaded= ? ",
                                new String[] { "1" }).where(
                                "channel_id =? ", channelId);
            }
            case ARTICLES_CHANNEL: {
                final String channelId = ArticleContract.getThirdPathSegment(uri);
                return builder.table("articles").where(
                        "channel_id =? ", channelId);
            }
            case ARTICLES_LESS_VIEW: {
                return builder.table("articles");
            }
            case CLOCKS: {
                return builder.table("clock");
            }
            case CLOCK_ITEM: {
                final String clockId = ClockContract.getClockId(uri);
                return builder.table("clock").where(
                        "_id=?", clockId);
            }
            case LOG_INFO: {
                return builder.table("loginfo");
            }
            case MEDIA_SENTENCES: {
                return builder.table("mediasentence");
            }
        }
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }
    /**
     * Runs all operations in one transaction, so either every change is committed or, on any
     * exception, none is.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Each operation's insert, update or delete opens the database through the same helper and
        // gets this same connection, so their writes join this transaction.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentProviderResult[] results = null;
        try {
            final int numOperations = operations.size();
            // Passed to each apply so an operation can use back-references to results of earlier
            // ones, such as the row id from an insert at index 0 used in the values of operation
            // 1.
            results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // Notifications from insert, update and delete go out as each operation runs,
                // before the transaction commits.
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Reached only when every operation returned; endTransaction then commits.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // the transaction rolls back; the caller learns that the batch failed
            throw e;
        } finally {
            // Runs on both paths and ends the transaction; without setTransactionSuccessful it
            // rolls back.
            db.endTransaction();
        }
        // One result per operation, in the order given.
        return results;
    }
}
