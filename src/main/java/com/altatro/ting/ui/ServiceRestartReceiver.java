/*
 * Broadcast receiver that, on any broadcast, fetches the media homepage and checks the version
 * through the static TabManagerActivity.mediaApi. It then replaces that field with a new instance
 * from AppUtils.createMediaApi.
 */
package com.altatro.ting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altatro.ting.util.AppUtils;

final class ServiceRestartReceiver extends BroadcastReceiver {
    final TabManagerActivity activity;

    ServiceRestartReceiver(TabManagerActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        // An exception from either call is printed, and the replacement below still happens.
        try {
            TabManagerActivity.mediaApi.fetchMediaHomepage();
            TabManagerActivity.mediaApi.getInstance().checkVersion();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        TabManagerActivity.mediaApi = AppUtils.createMediaApi(this.activity);
    }
}
