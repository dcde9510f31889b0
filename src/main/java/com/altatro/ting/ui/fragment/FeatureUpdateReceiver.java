/*
 * Forwards every broadcast it receives straight to FeatureFragment.updateHeaderLayout without
 * checking the intent's action or extras, so any registered action triggers the update.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FeatureUpdateReceiver extends BroadcastReceiver {
    final FeatureFragment fragment;

    FeatureUpdateReceiver(FeatureFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.fragment.updateHeaderLayout();
    }
}
