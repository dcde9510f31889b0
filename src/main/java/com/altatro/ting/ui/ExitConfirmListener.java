/*
 * Dialog button handler bound to a FeatureActivity; it ignores which dialog and which button fired
 * it.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

/**
 * Finishes the activity, then System.exit(1) ends the whole process with status 1.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final FeatureActivity activity;

    ExitConfirmListener(FeatureActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
        // finish only schedules the activity's teardown, and the exit call stops the process
        // without waiting for it.
        System.exit(1);
    }
}
