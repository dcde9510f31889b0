/*
 * Cancelling the undownload dialog calls ProviderDao.subscribeChannel with flags false and true,
 * the same as ArticleListUndownloadClick, then refreshes; it touches no files and no article rows.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.ting.data.ProviderDao;

final class ArticleListUndownloadCancel implements DialogInterface.OnCancelListener {
    final ArticleListFragment articleList;

    ArticleListUndownloadCancel(ArticleListFragment articleListFragment) {
        this.articleList = articleListFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ProviderDao.subscribeChannel(this.articleList.resolver, this.articleList.channelId, false, true);
        this.articleList.refresh();
    }
}
