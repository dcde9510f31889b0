/*
 * Runs on the reader's UI handler when the page asks to buy VIP. It shows a long toast with the
 * string PrimaryResourceIds.cM and then opens PurchaseActivity, using the owning client's activity
 * as context for both.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.widget.Toast;

import com.altatro.ting.PrimaryResourceIds;

final class BuyVipRunnable implements Runnable {
    final ReaderWebViewClient owner;

    BuyVipRunnable(ReaderWebViewClient owner) {
        super();
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        Toast.makeText(owner.activity,
                owner.activity.getString(PrimaryResourceIds.cM), Toast.LENGTH_LONG).show();

        Intent intent = new Intent(owner.activity, PurchaseActivity.class);
        owner.activity.startActivity(intent);
    }
}
