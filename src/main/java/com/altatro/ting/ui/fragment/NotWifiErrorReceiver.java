/*
 * Broadcast receiver for a DownloadArticleListFragment. It stops the fragment's subscribe thread,
 * rebuilds the options menu and shows a short toast. Unlike the stop receiver, it does not notify
 * the adapter.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.altatro.ting.PrimaryResourceIds;

final class NotWifiErrorReceiver extends BroadcastReceiver {

    final DownloadArticleListFragment fragment;

    /**
     * Stops the subscribe thread and rebuilds the options menu so it reflects the stopped state,
     * then shows a toast.
     */
    public final void onReceive(Context context, Intent intent) {
        fragment.stopSubscribeThread();
        fragment.getSherlockActivity().invalidateOptionsMenu();
        // The toast and the menu both use getSherlockActivity without a check, so the fragment
        // must be attached.
        Toast.makeText(fragment.getSherlockActivity(),
                fragment.getString(PrimaryResourceIds.download_complete_toast), Toast.LENGTH_SHORT).show();
    }

    NotWifiErrorReceiver(DownloadArticleListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
