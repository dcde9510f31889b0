/*
 * Clears the downloads of every channel listed by getChannelsWithCacheInfo, then closes the
 * profile activity. For each channel it calls subscribeChannel with flags false and true and
 * deletes each cached article's zip, unpacked article and audio. It queues one update per article
 * that zeroes both download flags. Channels flagged has_cache 1 are marked not cached. All queued
 * updates, across all channels, go to the provider in one batch before the broadcasts are sent.
 */
package com.altatro.ting.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.provider.UriHelper;
import com.altatro.ting.util.MediaFiles;

import java.util.ArrayList;

final class UserProfileClearDownloadsClick implements DialogInterface.OnClickListener {
    final UserProfileFragment fragment;

    UserProfileClearDownloadsClick(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ContentResolver contentResolver = this.fragment.getSherlockActivity().getContentResolver();
        ArrayList<MediaChannel> channels = ProviderDao.getChannelsWithCacheInfo(contentResolver);
        // One list shared by all channels: with two channels holding 3 and 0 cached articles, the
        // batch gets 3 updates and applyBatch runs once.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (MediaChannel channel : channels) {
            String channelId = channel.channel_id;
            ProviderDao.subscribeChannel(contentResolver, channelId, false, true);
            ArrayList<MediaArticle> articles = ProviderDao.getCachedArticlesInChannel(contentResolver, channelId);
            // A fresh ContentValues per channel holds the same two zero flags and is shared by
            // that channel's updates.
            ContentValues contentValues = new ContentValues();
            contentValues.put("downloaded", 0);
            contentValues.put("audio_downloaded", 0);
            for (MediaArticle mediaArticle : articles) {
                MediaFiles.deleteRecursively(MediaFiles.toFile(MediaFiles.getArticleZipPath(mediaArticle.uuid)));
                MediaFiles.deleteRecursively(MediaFiles.toFile(MediaFiles.getArticlePath(mediaArticle.uuid)));
                MediaFiles.deleteRecursively(MediaFiles.toFile(MediaFiles.getAudioPath(mediaArticle.uuid)));
                operations.add(ContentProviderOperation.newUpdate(ArticleContract.buildArticleUri(mediaArticle.uuid)).withValues(contentValues).build());
            }
            // Only channels whose has_cache equals 1 are marked not cached; files and rows of the
            // others are still cleared above.
            if (channel.has_cache != 1) continue;
            ProviderDao.markChannelNotCached(contentResolver, channelId);
        }
        // With no cached articles anywhere the batch is skipped; a failure is printed, and deleted
        // files are not restored.
        if (operations.size() > 0) {
            try {
                contentResolver.applyBatch(UriHelper.getAuthority(), operations);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Two broadcasts go out, a download-finish and a subscribe-clear, before the activity is
        // finished.
        LocalBroadcastManager.getInstance(this.fragment.getSherlockActivity()).sendBroadcast(new Intent("com.altatro.article_subscribe_download_finish"));
        LocalBroadcastManager.getInstance(this.fragment.getSherlockActivity()).sendBroadcast(new Intent("com.altatro.subscribe_clear"));
        this.fragment.getSherlockActivity().finish();
    }
}
