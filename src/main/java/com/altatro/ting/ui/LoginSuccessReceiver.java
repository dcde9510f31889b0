/*
 * Re-sends its arrival as the local "com.altatro.login_success" broadcast through
 * LocalBroadcastManager and then closes the ReaderActivity it was built with.
 */
package com.altatro.ting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

final class LoginSuccessReceiver extends BroadcastReceiver {
    final ReaderActivity activity;

    LoginSuccessReceiver(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    public final void onReceive(Context context, Intent intent) {
        try {
            Intent loginIntent = new Intent("com.altatro.login_success");
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(loginIntent);
            // Finishing comes after the broadcast, so local listeners get the signal before the
            // reader closes; if sending throws, the catch also skips finish and the activity stays
            // open.
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
