/*
 * Runs in the background to clear the downloads of cached articles whose zip file on disk is older
 * than the retention period chosen in the auto-clean preference. cleanExpiredCache reads that
 * preference and walks each channel returned by ProviderDao and each cached article in it. For
 * every article it compares the age of the zip file with the limit, and each one past the limit is
 * cleared through ProviderDao. The task's result is an empty string.
 */
package com.altatro.ting.ui;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.util.MediaFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

final class AutoCleanCacheTask extends AsyncTask {
    final TabManagerActivity activity;

    private AutoCleanCacheTask(TabManagerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is never read; this constructor only gives package code a way to reach the
     * private one.
     */
    AutoCleanCacheTask(TabManagerActivity activity, byte unused) {
        this(activity);
    }

    protected final Object doInBackground(Object[] params) {
        return this.cleanExpiredCache();
    }

    private String cleanExpiredCache() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        int cleanOption = preferences.getInt("key_auto_clean_cache", 0);
        // Option 0 turns auto-clean off, so no channels are queried and nothing is cleared.
        if(cleanOption != 0) {
            ArrayList channels = ProviderDao.getChannelsWithArticles(this.activity.getContentResolver(),
                    false);
            long now = System.currentTimeMillis();
            // Retention in days for each auto-clean setting
            int[] retentionDays = new int[]{0, 15, 30, 90};
            // Converts the chosen day count to seconds; the long cast comes before the
            // multiplication. For option 2 this is 30 * 86400 = 2,592,000 seconds.
            long maxAgeSeconds = ((long)retentionDays[cleanOption]) * 24 * 60 * 60;
            Iterator channelIterator = channels.iterator();
            while(channelIterator.hasNext()) {
                MediaChannel channel = ((MediaChannel)channelIterator.next());
                ArrayList articles = ProviderDao.getCachedArticlesInChannel(this.activity.getContentResolver()
                        , channel.channel_id);
                Iterator articleIterator = articles.iterator();
                while(articleIterator.hasNext()) {
                    MediaArticle article = ((MediaArticle)articleIterator.next());
                    File file = new File(MediaFiles.getArticleZipPath(article.uuid));
                    // Articles with no zip on disk are skipped, so only files that exist are aged.
                    if(file.exists()) {
                        // Age is whole seconds since the file was last modified; a file touched 31
                        // days ago gives about 2,678,400, which exceeds 2,592,000 under option 2,
                        // so it is cleared.
                        long ageSeconds = (now - file.lastModified()) / 1000;
                        if(ageSeconds > maxAgeSeconds) {
                            ProviderDao.clearArticleDownload(this.activity.getContentResolver(),
                                article);
                        }
                    }
                }
            }
        }

        return "";
    }
}
