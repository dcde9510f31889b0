/*
 * Clears all cached downloads. It resets the article download flags and the channel cache flag in
 * the content provider, deletes the cached media files and sends a local broadcast. doInBackground
 * runs the static clearCacheData on a worker thread. onPostExecute then refreshes the cache
 * manager list, shows a toast and dismisses the progress dialog. Because clearCacheData is public
 * and static, it needs only a Context and can run without the activity.
 */
package com.altatro.ting.ui;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.io.model.MediaArticle.ArticlesQuery;
import com.altatro.ting.io.model.MediaChannel.ChannelsQuery;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.provider.ChannelContract;
import com.altatro.ting.provider.UriHelper;
import com.altatro.ting.util.MediaFiles;

import java.util.ArrayList;

public final class ClearCacheTask extends AsyncTask {
    final CacheManagerListActivity activity;

    private ClearCacheTask(CacheManagerListActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is never read; this constructor only lets package code reach the private
     * one.
     */
    ClearCacheTask(CacheManagerListActivity activity, byte unused) {
        this(activity);
    }

    protected final Object doInBackground(Object[] params) {
        return clearCacheData(this.activity);
    }

    protected final void onPostExecute(Object result) {
        this.showClearResult();
    }

    /**
     * Also run by util.CacheCleaner for the settings screen's "clear cache" row.
     */
    public static String clearCacheData(Context context) {
        ContentResolver resolver = context.getContentResolver();
        ArrayList operations = new ArrayList();
        // One ContentValues instance is shared by every article update, setting both downloaded
        // and audio_downloaded to 0.
        ContentValues articleValues = new ContentValues();
        articleValues.put("downloaded", Integer.valueOf(0));
        articleValues.put("audio_downloaded", Integer.valueOf(0));
        // Only rows with downloaded == 1 are selected; column 1 of ArticlesQuery.PROJECTION
        // supplies the key passed to buildArticleUri below.
        Cursor articleCursor = resolver.query(ArticleContract.CONTENT_URI, ArticlesQuery.PROJECTION,
                " downloaded == 1 ", null, "res_create_time DESC, _id DESC");
        if(articleCursor != null) {
            // moveToFirst returns false on an empty result, so the do-while adds operations only
            // when at least one row exists.
            boolean hasArticles = articleCursor.moveToFirst();
            if(hasArticles) {
                do {
                    operations.add(ContentProviderOperation.newUpdate(ArticleContract.buildArticleUri(articleCursor
                                .getString(1))).withValues(articleValues).build());
                }
                while(articleCursor.moveToNext());

            }

        }

        if(articleCursor != null) {
            articleCursor.close();
        }

        ContentValues channelValues = new ContentValues();
        channelValues.put("has_cache", Integer.valueOf(0));
        // Only channels with has_cache == 1 are selected, and each gets an update setting it to 0;
        // column 1 of ChannelsQuery.PROJECTION gives the key for buildChannelUri.
        Cursor channelCursor = resolver.query(ChannelContract.CONTENT_URI, ChannelsQuery.PROJECTION,
                " has_cache == 1 ", null, "create_time DESC, name ASC");
        if(channelCursor != null) {
            boolean hasChannels = channelCursor.moveToFirst();
            if(hasChannels) {
                do {
                    operations.add(ContentProviderOperation.newUpdate(ChannelContract.buildChannelUri(
                                channelCursor.getString(1))).withValues(channelValues).build());
                }
                while(channelCursor.moveToNext());

            }

        }

        if(channelCursor != null) {
            channelCursor.close();
        }

        // Both lists go into a single applyBatch call on the provider authority. Remote,
        // operation and any other failures, such as a database error, are rethrown as
        // RuntimeException out of doInBackground before any files are deleted.
        try {
            resolver.applyBatch(UriHelper.getAuthority(), operations);
        }
        catch(RemoteException e) {
            throw new RuntimeException("Problem applying batch operation", e);
        }
        catch(OperationApplicationException e) {
            throw new RuntimeException("Problem applying batch operation", e);
        }
        catch(Exception e) {
            throw new RuntimeException("Problem applying batch operation", e);
        }

        // commit writes synchronously, so common_resource_zip_md5 is already removed when
        // clearAllCache deletes the files, and both happen only after the batch succeeds.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(
                "common_resource_zip_md5").commit();
        MediaFiles.clearAllCache();
        // Sent only after the files are deleted, so receivers of com.altatro.cache_clear see the
        // emptied cache.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.cache_clear"));
        // The null result is not used; onPostExecute ignores it.
        return null;
    }

    private void showClearResult() {
        // Runs on the main thread once clearCacheData has returned, telling the activity's adapter
        // that its data changed.
        this.activity.adapter.notifyDataSetChanged();
        Toast.makeText(this.activity, this.activity.getString(PrimaryResourceIds.cache_cleared)
                , Toast.LENGTH_SHORT).show();
        // An exception thrown by dismiss is printed and swallowed, so the toast above is still
        // shown.
        try {
            this.activity.progressDialog.dismiss();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
