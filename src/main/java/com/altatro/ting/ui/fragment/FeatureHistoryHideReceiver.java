/*
 * On its broadcast, clears the history fragment's isEmptyFavorite flag and calls
 * refreshList(true). It is the counterpart of FeatureHistoryShowReceiver, which sets the same flag
 * to true.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FeatureHistoryHideReceiver extends BroadcastReceiver {
    final FeatureHistoryListFragment fragment;

    FeatureHistoryHideReceiver(FeatureHistoryListFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.fragment.isEmptyFavorite = false;
        this.fragment.refreshList(true);
    }
}
