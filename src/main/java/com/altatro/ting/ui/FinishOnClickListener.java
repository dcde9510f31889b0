/*
 * Click listener that finishes the tab manager activity for whichever dialog button it is attached
 * to.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final TabManagerActivity activity;

    FinishOnClickListener(TabManagerActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
