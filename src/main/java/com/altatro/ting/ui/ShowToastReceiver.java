/*
 * Broadcast receiver that shows the notice text as a long toast whenever it receives a broadcast;
 * the intent's contents are not read.
 */
package com.altatro.ting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.altatro.ting.PrimaryResourceIds;

final class ShowToastReceiver extends BroadcastReceiver {
    final TabManagerActivity activity;

    ShowToastReceiver(TabManagerActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        // The application context keeps the toast from holding the activity.
        Toast toast = Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(
                PrimaryResourceIds.notice_text), Toast.LENGTH_LONG);
        toast.show();
    }
}
