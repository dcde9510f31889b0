/*
 * Hands a full feature reload to the fragment's handler. onReceive only posts a
 * FeatureRefreshRunnable, which later sets firstLoad and calls loadData on the handler's thread.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FeatureRefreshReceiver extends BroadcastReceiver {
    final FeatureFragment fragment;

    FeatureRefreshReceiver(FeatureFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.fragment.handler.post(new FeatureRefreshRunnable(this));
    }
}
