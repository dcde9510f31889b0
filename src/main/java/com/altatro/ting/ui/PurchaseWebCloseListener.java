/*
 * Handles any button of a PurchaseWebActivity dialog, whatever the which value, by dismissing the
 * dialog and then finishing the activity.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class PurchaseWebCloseListener implements DialogInterface.OnClickListener {
    final PurchaseWebActivity activity;

    PurchaseWebCloseListener(PurchaseWebActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        activity.finish();
    }
}
