/*
 * Dialog click listener that holds a CacheManagerListActivity reference; its onClick does nothing
 * for any button.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class CacheDialogClickListener implements DialogInterface.OnClickListener {
    final CacheManagerListActivity activity;

    CacheDialogClickListener(CacheManagerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
