/*
 * Click listener for a channel cache dialog button; it holds the activity, but a click triggers no
 * action here.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class ChannelCacheCancelListener implements DialogInterface.OnClickListener {
    final ChannelCacheListActivity activity;

    ChannelCacheCancelListener(ChannelCacheListActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
