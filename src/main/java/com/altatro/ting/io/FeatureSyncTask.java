/*
 * Syncs the feature home page from one response object, in two batches. The first batch writes
 * categories and article channels. It is applied and cleared before the home-page reads, so the
 * same list can collect the second batch. The second batch reconciles the home page against the
 * response: featured articles and channels not already on the home page are written, and home-page
 * entries absent from the response get in_home_page set to 0. The response's isvip flag is stored
 * in the application, and a finish broadcast follows the second batch.
 */
package com.altatro.ting.io;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.altatro.ting.EudicApplication;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.ChannelCategory;
import com.altatro.ting.io.model.FeatureResponse;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.provider.ChannelContract;
import com.altatro.ting.provider.UriHelper;
import com.altatro.ting.util.BaseSyncTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public final class FeatureSyncTask extends BaseSyncTask {

    /**
     * Shadows the context held by BaseSyncTask; both are set to the same object.
     */
    private Context context;

    /**
     * constructor.
     */
    public FeatureSyncTask(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final ArrayList handleResponse(String response) {
        final ContentResolver resolver = context.getContentResolver();
        final ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // Boolean values become 1 and 0 for numeric fields; text inside strings stays.
        response = literalsAsDigits(response, "true", "false");
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Gson gson = builder.create();
        FeatureResponse featureResponse;
        try {
            featureResponse = gson.fromJson(response, FeatureResponse.class);
        } catch (Exception e) {
            // Retry with each date's Z zone as +0000, the form the Z date pattern parses.
            featureResponse = gson.fromJson(zoneAsOffset(response), FeatureResponse.class);
        }
        // save vip status
        EudicApplication.setVip(featureResponse.isvip);
        // 1. CategoryList
        ContentProviderOperation op;
        // The four response arrays (channelCategories, articlesChannels, featureArticles,
        // featureChannels) are each looped over directly, so the response must carry all of them,
        // even if empty.
        ChannelCategory[] channelCategories = featureResponse.channelCategories;
        for (ChannelCategory category : channelCategories) {
            op = ProviderDao.buildCategorySyncOperation(resolver, category,
                    context.getString(PrimaryResourceIds.app_language));
            if (op != null) {
                batch.add(op);
            }
        }
        // 2. Article channels
        MediaChannel[] articleChannels = featureResponse.articlesChannels;
        // Article channels go through the same builder ChannelSyncTask uses, in the same batch as
        // the categories.
        for (MediaChannel channel : articleChannels) {
            op = ProviderDao.buildChannelSyncOperation(resolver, channel);
            if (op != null) {
                batch.add(op);
            }
        }
        // Apply batch
        try {
            // Applied even when empty. Only the two checked exceptions are caught here, and both
            // are rethrown wrapped.
            resolver.applyBatch(UriHelper.getAuthority(), batch);
            // clear batch
            batch.clear();
        } catch (RemoteException e) {
            throw new RuntimeException("Problem applying batch operation", e);
        } catch (OperationApplicationException e) {
            throw new RuntimeException("Problem applying batch operation", e);
        }

        // 3.feature Articles
        ArrayList<MediaArticle> homeArticles = ProviderDao.getHomePageArticles(resolver);
        // Collects featured articles with no matching home-page entry; homeArticles was read after
        // the first batch was applied.
        ArrayList<MediaArticle> newFeatureArticles = new ArrayList<MediaArticle>();
        MediaArticle[] featureArticles = featureResponse.featureArticles;
        // featureArticle list
        Boolean _isHasArticle = true;
        // An incoming article is new unless some home-page article matches on uuid, buy and
        // article_type together. For example, if the response features A and B and the home page
        // holds A (same buy and type) and C, then B is written, C is dropped from the home page,
        // and A is left alone.
        for (MediaArticle article : featureArticles) {
            // Reset for each incoming article, because the one flag is shared by every matching
            // loop in this method.
            _isHasArticle = true;
            for (MediaArticle homeArticle : homeArticles) {
                if (article.uuid.equals(homeArticle.uuid) && (article.buy == homeArticle.buy)
                        && article.article_type == homeArticle.article_type) {
                    // this articles has exist, no need record it
                    _isHasArticle = false;
                    break;
                }
            }
            if (_isHasArticle) {
                newFeatureArticles.add(article);
            }
        }

        // update deleted articles in home page
        ArrayList<MediaArticle> removedArticles = new ArrayList<MediaArticle>();
        // Removal matches on uuid alone, unlike the addition check. An article whose uuid is still
        // featured stays on the home page even if its buy or type changed; in that case it is also
        // written again as new.
        for (MediaArticle liveArticle : homeArticles) {
            _isHasArticle = false;
            for (MediaArticle featureArticle : featureArticles) {
                if (featureArticle.uuid.equals(liveArticle.uuid)) {
                    _isHasArticle = true;
                    break;
                }
            }
            if (!_isHasArticle) {
                // only delete from home page
                removedArticles.add(liveArticle);
            }
        }
        for (MediaArticle article : removedArticles) {
            ContentValues infos = new ContentValues();
            infos.put("in_home_page", 0);
            op = ContentProviderOperation.newUpdate(
                    ArticleContract.buildArticleUri(article.uuid)).withValues(
                    infos).build();
            // Only in_home_page is changed; the article row itself stays in the provider.
            batch.add(op);
        }
        // Write HomePage Featur articles
        for (MediaArticle article : newFeatureArticles) {
            op = ProviderDao.buildHomePageArticleOperation(resolver, article);
            if (op != null) {
                batch.add(op);
            }
        }

        // 4.feature channels
        ArrayList<MediaChannel> homeChannels = ProviderDao.getHomePageChannels(resolver);
        // Collects featured channels with no matching home-page channel, found the same way as for
        // articles.
        ArrayList<MediaChannel> newFeatureChannels = new ArrayList<MediaChannel>();
        MediaChannel[] featureChannels = featureResponse.featureChannels;
        // featureChannel list
        for (MediaChannel channel : featureChannels) {
            // The article flag is reused for channels. A feature channel is new unless a
            // home-page channel matches on channel_id, type and buy.
            _isHasArticle = true;
            for (MediaChannel homeChannel : homeChannels) {
                if (channel.channel_id.equals(homeChannel.channel_id) && (channel.type == homeChannel.type)
                        && (channel.buy == homeChannel.buy)) {
                    _isHasArticle = false;
                    break;
                }
            }
            if (_isHasArticle) {
                newFeatureChannels.add(channel);
            }
        }
        // remove old one
        ArrayList<MediaChannel> removedChannels = new ArrayList<MediaChannel>();
        // As with articles, removal matches on channel_id alone, so a channel whose id is still
        // featured is never unset even when its type or buy differ.
        for (MediaChannel liveChannel : homeChannels) {
            _isHasArticle = false;
            for (MediaChannel featureChannel : featureChannels) {
                if (featureChannel.channel_id.equals(liveChannel.channel_id)) {
                    _isHasArticle = true;
                    break;
                }
            }
            if (!_isHasArticle) {
                removedChannels.add(liveChannel);
            }
        }
        for (MediaChannel channel : removedChannels) {
            ContentValues infos = new ContentValues();
            // Same key as for articles, applied to home-page channels that left the feature list.
            infos.put("in_home_page", 0);
            op = ContentProviderOperation.newUpdate(
                    ChannelContract.buildChannelUri(channel.channel_id)).withValues(
                    infos).build();
            batch.add(op);
        }
        // write featrue databases
        for (MediaChannel channel : newFeatureChannels) {
            // The DAO may return null for a channel, in which case nothing is queued for it.
            op = ProviderDao.buildHomePageChannelOperation(resolver, channel);
            if (op != null) {
                batch.add(op);
            }
        }

        try {
            // Removals and additions for both articles and channels go into this one batch. It is
            // applied and the finish broadcast sent even when there is nothing to reconcile.
            resolver.applyBatch(UriHelper.getAuthority(), batch);
            Intent intent = new Intent("com.altatro.sync_featrue_finish");
            // Reached only if the batch applied; either checked exception skips the broadcast and
            // is rethrown wrapped.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (RemoteException e) {
            throw new RuntimeException("Problem applying batch operation", e);
        } catch (OperationApplicationException e) {
            throw new RuntimeException("Problem applying batch operation", e);
        }
        return null;
    }

}
