/*
 * Neutral-button click listener for a cache manager dialog; it keeps the activity reference, and
 * its onClick body is empty.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class CacheManagerNeutralClickListener implements DialogInterface.OnClickListener {
    final CacheManagerListActivity activity;

    CacheManagerNeutralClickListener(CacheManagerListActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
