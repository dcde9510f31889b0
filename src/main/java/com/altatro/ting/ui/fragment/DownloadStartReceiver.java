/*
 * Broadcast receiver tied to a DownloadArticleListFragment. It starts that fragment's subscribe
 * thread, then has the activity rebuild its options menu and the adapter redraw its rows.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadStartReceiver extends BroadcastReceiver {

    final DownloadArticleListFragment fragment;

    /**
     * Counterpart of the refresh receiver: it starts the subscribe thread instead of stopping it,
     * then refreshes the menu and rows.
     */
    public final void onReceive(Context context, Intent intent) {
        fragment.startSubscribeThread();
        // getSherlockActivity is not null-checked, so the fragment must still be attached when a
        // broadcast arrives.
        fragment.getSherlockActivity().invalidateOptionsMenu();
        fragment.adapter.notifyDataSetChanged();
    }

    DownloadStartReceiver(DownloadArticleListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
