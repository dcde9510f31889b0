/*
 * On its broadcast, sets the history fragment's isEmptyFavorite flag and calls refreshList(true).
 * FeatureHistoryHideReceiver does the same with the flag cleared, so the latest broadcast decides
 * the state.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FeatureHistoryShowReceiver extends BroadcastReceiver {
    final FeatureHistoryListFragment fragment;

    FeatureHistoryShowReceiver(FeatureHistoryListFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.fragment.isEmptyFavorite = true;
        this.fragment.refreshList(true);
    }
}
