/*
 * Dialog button handler that quits the app from NetWorkErrorActivity.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

/**
 * Finishes the activity, then System.exit(1) ends the whole process with status 1.
 */
final class RetryExitConfirmListener implements DialogInterface.OnClickListener {
    final NetWorkErrorActivity activity;

    RetryExitConfirmListener(NetWorkErrorActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // finish() comes first; System.exit never returns, so any code placed after it would not
        // run.
        this.activity.finish();
        System.exit(1);
    }
}
