/*
 * A long press closes the translation panel if it is shown, loads the previous article and makes
 * the previous button unclickable. Returning true consumes the press, so no ordinary click
 * follows.
 */
package com.altatro.ting.ui;

import android.view.View;

import com.altatro.ting.ViewIds;

final class ReaderPrevLongClickListener implements android.view.View.OnLongClickListener {
    final ReaderActivity reader;

    ReaderPrevLongClickListener(ReaderActivity activity) {
        reader = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (reader.translationPanelShown) {
            reader.hideTranslationPanel();
        }
        reader.loadPreviousArticle();
        reader.findViewById(ViewIds.previousButton).setClickable(false);
        return true;
    }
}
