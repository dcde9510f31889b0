/*
 * Confirms the download dialog by calling ProviderDao.subscribeChannel for the fragment's channel
 * with flags true and false, the same call ArticleListDownloadCancel makes, then refreshes the
 * fragment.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.ting.data.ProviderDao;

final class ArticleListDownloadClick implements DialogInterface.OnClickListener {
    final ArticleListFragment articleList;

    ArticleListDownloadClick(ArticleListFragment articleListFragment) {
        this.articleList = articleListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ProviderDao.subscribeChannel(this.articleList.resolver, this.articleList.channelId, true, false);
        this.articleList.refresh();
    }
}
