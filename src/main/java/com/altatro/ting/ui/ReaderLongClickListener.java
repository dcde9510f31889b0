/*
 * Returns true for every long click, marking it consumed so the view runs no default long-press
 * handling.
 */
package com.altatro.ting.ui;

import android.view.View;

final class ReaderLongClickListener implements View.OnLongClickListener {
    final ReaderActivity activity;

    ReaderLongClickListener(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean onLongClick(View view) {
        return true;
    }
}
