/*
 * Refreshes an article-list fragment when a broadcast names the channel it shows. The receiver
 * reads the "channelId" extra and, on a match, reloads the fragment's articles from the provider
 * and tells its adapter to redraw. Broadcasts for other channels, or without the extra, change
 * nothing.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;

import java.util.ArrayList;

final class ArticleListChannelReceiver extends BroadcastReceiver {
    final ArticleListFragment fragment;

    ArticleListChannelReceiver(ArticleListFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String channelId = intent.getStringExtra("channelId");
        // The null check comes first so that a broadcast with no "channelId" extra is skipped
        // instead of throwing on equals.
        if (channelId != null && channelId.equals(this.fragment.channelId)) {
            // cacheMode selects getCachedArticlesInChannel; otherwise getArticlesInChannel is used.
            ArrayList<MediaArticle> articles = this.fragment.cacheMode ? ProviderDao.getCachedArticlesInChannel(this.fragment.resolver, this.fragment.channelId) : ProviderDao.getArticlesInChannel(this.fragment.resolver, this.fragment.channelId);
            this.fragment.articles = articles;
            this.fragment.adapter.notifyDataSetChanged();
        }
    }
}
