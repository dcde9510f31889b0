/*
 * Cancel listener that finishes the tab manager activity when the dialog it is attached to is
 * cancelled.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final TabManagerActivity activity;

    FinishOnCancelListener(TabManagerActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
