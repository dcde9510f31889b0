/*
 * Asks the reader to rebuild its translations with refreshTranslations(0) on each broadcast;
 * exceptions are printed and swallowed, so onReceive never throws.
 */
package com.altatro.ting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ReaderRefreshReceiver extends BroadcastReceiver {
    final ReaderActivity activity;

    ReaderRefreshReceiver(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    public final void onReceive(Context context, Intent intent) {
        try {
        	activity.refreshTranslations(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
