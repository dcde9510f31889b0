/*
 * Turns a subscription error broadcast into a short toast using the download_notice_toast string.
 * The fragment must still be attached, since both the toast's context and its text come from it.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.altatro.ting.PrimaryResourceIds;

final class SubscribeErrorReceiver extends BroadcastReceiver {

    final DownloadArticleListFragment fragment;

    /**
     * Only shows the download notice toast and leaves fragment state untouched.
     */
    public final void onReceive(Context context, Intent intent) {
        Toast.makeText(fragment.getSherlockActivity(),
                fragment.getString(PrimaryResourceIds.download_notice_toast), Toast.LENGTH_SHORT).show();
    }

    SubscribeErrorReceiver(DownloadArticleListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
