/*
 * Cancel listener for a cache manager dialog; it keeps the activity reference, and its onCancel
 * body is empty.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class CacheManagerDismissCancelListener implements DialogInterface.OnCancelListener {
    final CacheManagerListActivity activity;

    CacheManagerDismissCancelListener(CacheManagerListActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
    }
}
