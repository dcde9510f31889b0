/*
 * Treats cancelling the download dialog the same as confirming it: it calls
 * ProviderDao.subscribeChannel for the fragment's channel with flags true and false, then
 * refreshes the fragment.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.ting.data.ProviderDao;

final class ArticleListDownloadCancel implements DialogInterface.OnCancelListener {
    final ArticleListFragment articleList;

    ArticleListDownloadCancel(ArticleListFragment articleListFragment) {
        this.articleList = articleListFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ProviderDao.subscribeChannel(this.articleList.resolver, this.articleList.channelId, true, false);
        this.articleList.refresh();
    }
}
