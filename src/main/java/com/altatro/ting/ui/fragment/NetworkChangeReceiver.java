/*
 * Tracks connectivity for the download article list. On a CONNECTIVITY_CHANGE broadcast, while the
 * fragment has an activity, it stores the ConnectivityManager and the active network info on the
 * fragment. When no network is available, it stops the subscribe thread, rebuilds the options menu
 * and redraws the list. Any exception, including one from a null action, is printed and dropped.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

final class NetworkChangeReceiver extends BroadcastReceiver {

    final DownloadArticleListFragment fragment;

    public final void onReceive(Context context, Intent intent) {
        try {
            // The activity check comes first because the system service, the menu and the strings
            // all need it.
            if (fragment.getSherlockActivity() != null
                    && intent.getAction().equals(
                            "android.net.conn.CONNECTIVITY_CHANGE")) {
                fragment.connectivityManager = (ConnectivityManager) fragment
                        .getSherlockActivity().getSystemService(
                                "connectivity");
                fragment.networkInfo = fragment.connectivityManager
                        .getActiveNetworkInfo();
                // A null network info also counts as no connection.
                if (fragment.networkInfo != null
                        && fragment.networkInfo.isAvailable()) {
                    fragment.networkInfo.getTypeName();
                } else {
                    // Connection lost: stop downloading and refresh the list.
                    fragment.stopSubscribeThread();
                    fragment.getSherlockActivity().invalidateOptionsMenu();
                    fragment.adapter.notifyDataSetChanged();
                }
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    NetworkChangeReceiver(DownloadArticleListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
