/*
 * Click handler that opens LoginActivity over its PurchaseActivity, which stays on the back stack
 * to return to.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.view.View;

final class PurchaseLoginClickListener implements View.OnClickListener {
    final PurchaseActivity activity;

    PurchaseLoginClickListener(PurchaseActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
