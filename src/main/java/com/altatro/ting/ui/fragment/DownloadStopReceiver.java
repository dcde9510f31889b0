/*
 * Broadcast receiver for a DownloadArticleListFragment that stops the subscribe thread and
 * refreshes the menu and list. It follows the same steps as DownloadStartReceiver.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadStopReceiver extends BroadcastReceiver {

    final DownloadArticleListFragment fragment;

    /**
     * Same as the completion receiver without the toast: stop the thread, rebuild the menu, then
     * redraw the rows.
     */
    public final void onReceive(Context context, Intent intent) {
        fragment.stopSubscribeThread();
        // As in the start receiver, the fragment must be attached, because its activity is used
        // without a null check.
        fragment.getSherlockActivity().invalidateOptionsMenu();
        fragment.adapter.notifyDataSetChanged();
    }

    DownloadStopReceiver(DownloadArticleListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
