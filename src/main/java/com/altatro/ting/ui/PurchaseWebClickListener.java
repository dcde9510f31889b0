/*
 * Reads the stored user id from the native settings on every click and picks one of two screens
 * from it.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.view.View;

import com.altatro.dict.util.JniApi;

/**
 * Opens the payment page, whose URL carries the user id, so a logged-out user is sent to the
 * login screen first. PurchaseWebViewClient ends the page with result code 2 on success.
 */
final class PurchaseWebClickListener implements View.OnClickListener {
    final PurchaseActivity activity;

    PurchaseWebClickListener(PurchaseActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        String userId = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_UserId");
        // A null or empty id counts as logged out. Login starts without a result request, so
        // PurchaseActivity gets no result from it.
        if (userId == null || userId.equals("")) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            // Request code 1 lets PurchaseActivity match this page's result in onActivityResult.
            activity.startActivityForResult(new Intent(activity, PurchaseWebActivity.class), 1);
        }
    }
}
