/*
 * Clears every subscription and its cached content when a dialog button is pressed. For each
 * channel returned with cache info, it unsubscribes the channel and deletes each cached article's
 * zip, article and audio files. It also queues a provider update that resets the article's
 * downloaded flags, and marks the channel not cached if its has_cache is 1. The queued updates are
 * applied in one batch after the loop. Two local broadcasts then tell listeners that downloading
 * finished and that subscriptions were cleared.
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
import java.util.Iterator;

final class ClearSubscribeClickListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    ClearSubscribeClickListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingFragment settingFragment = this.fragment;
        ContentResolver contentResolver = settingFragment.getSherlockActivity().getContentResolver();
        ArrayList channelsWithCacheInfo = ProviderDao.getChannelsWithCacheInfo(contentResolver);
        ArrayList arrayList = new ArrayList();
        Iterator it = channelsWithCacheInfo.iterator();
        while (it.hasNext()) {
            MediaChannel mediaChannel = (MediaChannel) it.next();
            String channelId = mediaChannel.channel_id;
            ProviderDao.subscribeChannel(contentResolver, channelId, false, true);
            ArrayList articlesByChannel = ProviderDao.getCachedArticlesInChannel(contentResolver, channelId);
            // One ContentValues is built per channel and shared by every article update of that
            // channel; both flags become 0.
            ContentValues contentValues = new ContentValues();
            contentValues.put("downloaded", Integer.valueOf(0));
            contentValues.put("audio_downloaded", Integer.valueOf(0));
            Iterator it2 = articlesByChannel.iterator();
            while (it2.hasNext()) {
                MediaArticle mediaArticle = (MediaArticle) it2.next();
                MediaFiles.deleteRecursively(MediaFiles.toFile(MediaFiles.getArticleZipPath(mediaArticle.uuid)));
                MediaFiles.deleteRecursively(MediaFiles.toFile(MediaFiles.getArticlePath(mediaArticle.uuid)));
                MediaFiles.deleteRecursively(MediaFiles.toFile(MediaFiles.getAudioPath(mediaArticle.uuid)));
                // Updates are only collected here, not applied, so all file deletion happens
                // before any article row changes.
                arrayList.add(ContentProviderOperation.newUpdate(ArticleContract.buildArticleUri(mediaArticle.uuid)).withValues(contentValues).build());
            }
            if (mediaChannel.has_cache == 1) {
                ProviderDao.markChannelNotCached(contentResolver, channelId);
            }
        }
        // applyBatch is skipped when no channel had cached articles.
        if (arrayList.size() > 0) {
            // A failed batch is only logged; files already deleted stay deleted, and the
            // broadcasts below are still sent.
            try {
                contentResolver.applyBatch(UriHelper.getAuthority(), arrayList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LocalBroadcastManager.getInstance(settingFragment.getSherlockActivity()).sendBroadcast(new Intent("com.altatro.article_subscribe_download_finish"));
        LocalBroadcastManager.getInstance(settingFragment.getSherlockActivity()).sendBroadcast(new Intent("com.altatro.subscribe_clear"));
    }
}
