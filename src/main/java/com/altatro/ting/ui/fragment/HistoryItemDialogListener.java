package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.ting.io.model.MediaArticle;

final class HistoryItemDialogListener implements DialogInterface.OnClickListener {
    final MediaArticle article;
    final FeatureHistoryListFragment fragment;

    HistoryItemDialogListener(FeatureHistoryListFragment f, MediaArticle a) {
        this.fragment = f;
        this.article = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Item 0 opens the article, as the list's own click does, and item 1 runs
        // handleArticleAction. Any other value, such as a negative button constant, does nothing.
        if (which == 0) {
            this.fragment.openReader(this.article.uuid, false);
        } else if (which == 1) {
            this.fragment.handleArticleAction(this.article);
        }
    }
}
