/*
 * Confirms the undownload dialog with subscribeChannel flags false and true, then refreshes.
 * ArticleListClearClick starts with the same call, but this handler deletes no files and leaves
 * article download flags unchanged.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.ting.data.ProviderDao;

final class ArticleListUndownloadClick implements DialogInterface.OnClickListener {
    final ArticleListFragment articleList;

    ArticleListUndownloadClick(ArticleListFragment articleListFragment) {
        this.articleList = articleListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ProviderDao.subscribeChannel(this.articleList.resolver, this.articleList.channelId, false, true);
        this.articleList.refresh();
    }
}
