package com.altatro.ting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Relays a notification button's start, next or previous value as a local broadcast, which the
 * reader's controlReceiver handles.
 */
public class ReaderActivity$NotificationControlCenterButtonListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent relay = new Intent("com.altatro.ting.reader");
        relay.putExtra("com.altatro.ting.reader", intent.getStringExtra("com.altatro.ting.reader"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(relay);
    }

}
