/*
 * Handles any button of a PurchaseActivity dialog the same way: it dismisses the dialog and then
 * finishes the activity.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class PurchaseCloseListener implements DialogInterface.OnClickListener {
    final PurchaseActivity activity;

    PurchaseCloseListener(PurchaseActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        activity.finish();
    }
}
