/*
 * Loads startup data for the tab manager activity on a worker thread. It fetches the media
 * homepage, and if that fails while no categories are stored locally, it shows a network error and
 * stops. Otherwise it syncs channels, reloads the category list and downloads common resources. It
 * prefetches subscribed channel media lists at most every eight hours, and requests dictionary
 * status when the last dictionary sync is over eight hours old. The activity's syncing and
 * fetchingCategories flags are held true around the matching calls, so UpdateTask and SyncTask
 * skip their own runs during them.
 */
package com.altatro.ting.ui;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.altatro.dict.CustomizeManager;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.FrdicApi;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.ChannelCategory.CategoryQuery;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.provider.CategoryContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

final class InitDataTask extends AsyncTask {
    final TabManagerActivity activity;

    private InitDataTask(TabManagerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is never read; this constructor only lets package code reach the private
     * one.
     */
    InitDataTask(TabManagerActivity activity, byte unused) {
        this(activity);
    }

    protected final Object doInBackground(Object[] params) {
        return this.initData();
    }

    private Void initData() {
        int count;
        try {
            // A 100 ms pause before the first network call; an interrupt or any other exception is
            // only printed and loading continues.
            Thread.sleep(100);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        FrdicApi api = FrdicApi.getInstance();
        // syncing is true only while the homepage is fetched; an UpdateTask started then returns
        // null instead of syncing.
        this.activity.syncing = true;
        boolean homepageLoaded = api.fetchMediaHomepage();
        this.activity.syncing = false;
        // A failed homepage fetch stops the load only when the category table is empty; with
        // categories already stored, loading goes on.
        if(!homepageLoaded) {
            Cursor cursor = this.activity.getContentResolver().query(CategoryContract.CONTENT_URI
                    , CategoryQuery.PROJECTION, null, null, "category_order ASC");
            if(cursor != null) {
                // A null cursor counts as zero categories.
                count = cursor.getCount();
                cursor.close();
            }
            else {
                count = 0;
            }

            if(count == 0) {
                // showNetworkError is called from the worker thread, and initData returns before
                // any other sync step runs.
                this.activity.showNetworkError();
                return null;
            }
        }

        try {
            // A channel sync failure is printed and does not stop the category fetch that follows.
            api.syncChannels();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // fetchingCategories is held true during the category fetch. SyncTask checks this flag, so
        // a manual sync started meanwhile is skipped.
        this.activity.fetchingCategories = true;
        api.fetchCategoryList(this.activity.getString(PrimaryResourceIds.loading_message));
        this.activity.fetchingCategories = false;
        api.downloadCommonResources();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity.context);
        // A missing key reads as 0, so the first run always passes the eight-hour check below.
        long lastUpdate = preferences.getLong("key_subscribe_channel_update", 0);
        // Refresh subscribed channels at most every eight hours
        if(System.currentTimeMillis() - lastUpdate > 28800000) {
            ArrayList channels = ProviderDao.getChannelsWithCacheInfo(this.activity.getContentResolver
                    ());
            Iterator iterator = channels.iterator();
            while(iterator.hasNext()) {
                Object channel = iterator.next();
                api.prefetchMediaList(((MediaChannel)channel).channel_id);
            }

            // The timestamp is written only after every channel's prefetch call has returned, and
            // commit stores it synchronously.
            preferences.edit().putLong("key_subscribe_channel_update", System.currentTimeMillis()).commit();
        }

        // The last dictionary sync time is parsed in the form yyyyMMdd'T'HHmmss as GMT; any parse
        // exception is printed and the dictionary check is skipped.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd\'T\'HHmmss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = format.parse(CustomizeManager.getInstance().getLastSyncTime());
            // The same 28,800,000 ms (eight-hour) threshold decides whether dictionary status is
            // requested.
            if(date != null && System.currentTimeMillis() - date.getTime() > 28800000) {
                FrdicApi.getDictionaryStatus();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
