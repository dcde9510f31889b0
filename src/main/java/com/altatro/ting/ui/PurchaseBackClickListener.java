/*
 * Click handler that closes its PurchaseActivity with finish, which returns to the screen below
 * it.
 */
package com.altatro.ting.ui;

import android.view.View;

final class PurchaseBackClickListener implements View.OnClickListener {
    final PurchaseActivity activity;

    PurchaseBackClickListener(PurchaseActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
