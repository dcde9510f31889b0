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
        // The application context keeps the toast from holding the activity. Duration 1 is
        // Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(
                PrimaryResourceIds.notice_text), 1);
        toast.show();
    }
}
