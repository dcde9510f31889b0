/*
 * Calls refreshClocks on the owning ClockListFragment for each broadcast it receives, ignoring the
 * context and the intent.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ClockListRefreshReceiver extends BroadcastReceiver {

    final ClockListFragment fragment;

    public final void onReceive(Context context, Intent intent) {
        fragment.refreshClocks();
    }

    ClockListRefreshReceiver(ClockListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
