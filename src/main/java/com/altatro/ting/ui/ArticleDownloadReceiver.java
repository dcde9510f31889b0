/*
 * BroadcastReceiver tied to one CacheManagerListActivity. Each broadcast it gets calls
 * notifyDataSetChanged on that activity's adapter, whatever the intent holds.
 */
package com.altatro.ting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A finished download changes the cached channel and article counts, so the rows are rebuilt.
 */
final class ArticleDownloadReceiver extends BroadcastReceiver {
    final CacheManagerListActivity activity;

    ArticleDownloadReceiver(CacheManagerListActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        this.activity.adapter.notifyDataSetChanged();
    }
}
