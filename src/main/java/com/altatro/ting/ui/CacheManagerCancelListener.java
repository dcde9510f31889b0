/*
 * Cancel listener for a cache manager dialog; it holds the activity, but cancelling the dialog
 * triggers no action here.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class CacheManagerCancelListener implements DialogInterface.OnCancelListener {
    final CacheManagerListActivity activity;

    CacheManagerCancelListener(CacheManagerListActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
    }
}
