/*
 * Calls loadData directly in onReceive and leaves firstLoad alone, unlike FeatureRefreshReceiver
 * and FeatureContentObserver, so the flag keeps its current value.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FeatureReloadReceiver extends BroadcastReceiver {
    final FeatureFragment fragment;

    FeatureReloadReceiver(FeatureFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.fragment.loadData();
    }
}
