/*
 * Dialog button handler that subscribes the fragment's channel through ProviderDao, notifies the
 * application with code 0, then reloads the channel in the fragment.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.ting.EudicApplication;
import com.altatro.ting.data.ProviderDao;

final class KeepSubscriptionClickListener implements DialogInterface.OnClickListener {
    final ArticleListFragment fragment;

    KeepSubscriptionClickListener(ArticleListFragment articleListFragment) {
        this.fragment = articleListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The channel is updated in the provider before reloadChannel, so the reload sees the
        // change.
        ProviderDao.subscribeChannel(this.fragment.resolver, this.fragment.channelId, true, true);
        // getSherlockActivity is used without a null check, so the fragment must be attached when
        // the button is pressed.
        EudicApplication.notifySubscribeDownload(this.fragment.getSherlockActivity(), 0);
        this.fragment.reloadChannel();
    }
}
