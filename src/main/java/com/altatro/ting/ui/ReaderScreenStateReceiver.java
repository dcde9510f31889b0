/*
 * BroadcastReceiver that sets ReaderActivity's static screenOn flag from each broadcast's action.
 */
package com.altatro.ting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the reader for ACTION_SCREEN_ON and ACTION_SCREEN_OFF; it keeps
 * ReaderActivity.screenOn in step with the screen.
 */
final class ReaderScreenStateReceiver extends BroadcastReceiver {
    final ReaderActivity activity;

    ReaderScreenStateReceiver(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        // Any action other than screen-on stores false.
        ReaderActivity.screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
    }
}
