/*
 * Click listener for a cache manager dialog button; it holds the activity, but a click triggers no
 * action here.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class CacheManagerDismissClickListener implements DialogInterface.OnClickListener {
    final CacheManagerListActivity activity;

    CacheManagerDismissClickListener(CacheManagerListActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
