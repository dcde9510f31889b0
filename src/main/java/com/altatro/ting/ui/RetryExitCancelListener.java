/*
 * Dialog button handler tied to a NetWorkErrorActivity; its click leaves the activity untouched.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

/**
 * Does nothing. Pressing this button only closes the dialog.
 */
final class RetryExitCancelListener implements DialogInterface.OnClickListener {
    final NetWorkErrorActivity activity;

    RetryExitCancelListener(NetWorkErrorActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The body is empty, so the user stays on the error screen.
     */
    public final void onClick(DialogInterface dialog, int which) {
    }
}
