/*
 * Receiver held by a PurchaseActivity that reacts to two kinds of action. The purchase broadcast
 * starts the refresh, and any other action it receives goes to the VIP check and the dialog.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altatro.ting.EudicApplication;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.FrdicApi;

/**
 * On "com.altatro.vip_purchased" the homepage is fetched again off the UI thread; its sync stores
 * the server's VIP flag and sends "com.altatro.sync_featrue_finish". When that arrives and the
 * user is VIP, the same "purchase finished" dialog as for result code 2 is shown.
 */
final class SyncResultReceiver extends BroadcastReceiver {
    final PurchaseActivity activity;

    SyncResultReceiver(PurchaseActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        if ("com.altatro.vip_purchased".equals(intent.getAction())) {
            // onReceive runs on the main thread, so the network fetch goes to its own thread; its
            // boolean result is dropped.
            new Thread(new Runnable() {
                public void run() {
                    FrdicApi.getInstance().fetchMediaHomepage();
                }
            }).start();
        } else if (EudicApplication.isVip() && !activity.isFinishing()) {
            // Reached only when the activity is not finishing, since a dialog needs a live
            // activity window.
            AlertDialog dlg = new AlertDialog.Builder(activity).create();
            dlg.setTitle(activity.getString(PrimaryResourceIds.app_name));
            dlg.setMessage(activity.getString(PrimaryResourceIds.purchase_finished_message));
            // This two-argument setButton sets the positive button.
            dlg.setButton(activity.getString(android.R.string.ok),
                    new PurchaseCloseListener(activity));
            dlg.show();
        }
    }
}
