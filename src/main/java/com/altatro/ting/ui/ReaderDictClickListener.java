/*
 * Passes the reader's selected word, PrimaryResourceIds.a and the activity to
 * DictLauncher.searchWord; selectedWord is set by the capture command and can be null.
 */
package com.altatro.ting.ui;

import android.view.View;

import com.altatro.dict.DictLauncher;
import com.altatro.ting.PrimaryResourceIds;

final class ReaderDictClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderDictClickListener(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        DictLauncher.searchWord(activity.selectedWord,
                PrimaryResourceIds.a, activity);
    }
}
