/*
 * A long press closes the translation panel if it is shown, loads the next article and makes the
 * next button unclickable. Returning true consumes the press, so no ordinary click follows.
 */
package com.altatro.ting.ui;

import android.view.View;

import com.altatro.ting.ViewIds;

final class ReaderNextLongClickListener implements android.view.View.OnLongClickListener {
    final ReaderActivity reader;

    ReaderNextLongClickListener(ReaderActivity activity) {
        reader = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (reader.translationPanelShown) {
            reader.hideTranslationPanel();
        }
        reader.loadNextArticle();
        reader.findViewById(ViewIds.nextButton).setClickable(false);
        return true;
    }
}
