package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.ting.io.model.MediaArticle;

final class ArticleActionClickListener implements
        android.content.DialogInterface.OnClickListener {

    final ArticleListFragment fragment;
    final MediaArticle article;

    /**
     * Item 0 opens the article, and item 1 toggles its cache. Any other index does
     * nothing, so this order must match the dialog's item list.
     */
    public final void onClick(DialogInterface dialog, int i) {
        if (i == 0)
            fragment.openArticle(article.uuid, false);
        else if (i == 1)
            fragment.toggleArticleCache(article);
    }

    ArticleActionClickListener(ArticleListFragment fragment,
            MediaArticle article) {
        super();
        this.fragment = fragment;
        this.article = article;
    }
}
