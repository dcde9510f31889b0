/*
 * Dialog button handler bound to a FeatureActivity, whose click leaves both the activity and the
 * process as they are.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

/**
 * Does nothing. Pressing this button only closes the dialog.
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {
    final FeatureActivity activity;

    ExitCancelListener(FeatureActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
