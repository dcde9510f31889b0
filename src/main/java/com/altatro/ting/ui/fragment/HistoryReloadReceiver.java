/*
 * On each broadcast, reloads the history fragment's list with ProviderDao.getFeaturedArticles and
 * redraws its adapter.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;

import java.util.ArrayList;

final class HistoryReloadReceiver extends BroadcastReceiver {
    final FeatureHistoryListFragment fragment;

    HistoryReloadReceiver(FeatureHistoryListFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Exceptions are caught and printed. If the query throws, the fragment keeps its previous
        // articles and the adapter is not notified.
        try {
            ArrayList<MediaArticle> articles = ProviderDao.getFeaturedArticles(this.fragment.getSherlockActivity().getContentResolver());
            this.fragment.articles = articles;
            this.fragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
