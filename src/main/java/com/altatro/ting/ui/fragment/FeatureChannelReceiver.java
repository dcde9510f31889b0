/*
 * When a broadcast carries a "channelId" extra, recounts the new articles for the matching channel
 * in the feature fragment's list with ProviderDao.countNewArticles, then redraws the adapter.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaChannel;

import java.util.Iterator;

final class FeatureChannelReceiver extends BroadcastReceiver {
    final FeatureFragment fragment;

    FeatureChannelReceiver(FeatureFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String channel_id = intent.getStringExtra("channelId");
        Iterator it = this.fragment.channels.iterator();
        while (it.hasNext()) {
            MediaChannel mc = (MediaChannel) it.next();
            // The loop stops at the first match, so only one channel is recounted and the adapter
            // is notified once per broadcast.
            if (mc.channel_id.equals(channel_id)) {
                mc.unOpenArticleCount = ProviderDao.countNewArticles(this.fragment.getSherlockActivity().getContentResolver(), mc);
                this.fragment.adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
