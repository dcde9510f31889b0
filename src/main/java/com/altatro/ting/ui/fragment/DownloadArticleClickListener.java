/*
 * Handles a click that clears the download queue. It calls stopSubscribeDownload, then for each
 * article the adapter lists it calls ProviderDao.resetNeedDownload, hides the empty view and sends
 * the download-finish local broadcast. It then calls stopSubscribeThread and repeats the same pass
 * after notifying the adapter. Finally it refreshes the options menu and finishes the activity.
 */
package com.altatro.ting.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.altatro.ting.EudicApplication;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle.ArticlesQuery;

final class DownloadArticleClickListener implements View.OnClickListener {
    final DownloadArticleListFragment fragment;

    DownloadArticleClickListener(DownloadArticleListFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onClick(View v) {
        try {
            EudicApplication.stopSubscribeDownload();
            int i = 0;
            // The broadcast is sent once per listed article, not once per click, so its receivers
            // can run several times for one click.
            while (i < this.fragment.adapter.getCount()) {
                String uuid = ((Cursor) this.fragment.adapter.getItem(i)).getString(ArticlesQuery.ARTICLE_ID);
                ProviderDao.resetNeedDownload(this.fragment.getSherlockActivity().getContentResolver(), uuid);
                this.fragment.emptyView.setVisibility(View.GONE);
                LocalBroadcastManager.getInstance(this.fragment.getSherlockActivity()).sendBroadcast(new Intent("com.altatro.article_subscribe_download_finish"));
                i++;
            }
            this.fragment.stopSubscribeThread();
            try {
                this.fragment.adapter.notifyDataSetChanged();
                i = 0;
                // The second pass walks the rows the adapter reports after notifyDataSetChanged.
                // Its exceptions are caught here, so the menu refresh and finish still happen.
                while (i < this.fragment.adapter.getCount()) {
                    String uuid = ((Cursor) this.fragment.adapter.getItem(i)).getString(ArticlesQuery.ARTICLE_ID);
                    ProviderDao.resetNeedDownload(this.fragment.getSherlockActivity().getContentResolver(), uuid);
                    this.fragment.emptyView.setVisibility(View.GONE);
                    LocalBroadcastManager.getInstance(this.fragment.getSherlockActivity()).sendBroadcast(new Intent("com.altatro.article_subscribe_download_finish"));
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.fragment.getSherlockActivity().invalidateOptionsMenu();
            this.fragment.getSherlockActivity().finish();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
