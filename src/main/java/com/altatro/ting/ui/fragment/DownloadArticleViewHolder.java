/*
 * Holds the four row views that DownloadArticleAdapter.bindView looks up once and keeps as the
 * row's tag, so a recycled row is rebound without findViewById.
 */
package com.altatro.ting.ui.fragment;

import android.widget.ProgressBar;
import android.widget.TextView;

public final class DownloadArticleViewHolder {
    final DownloadArticleAdapter adapter;
    public TextView percentView;
    public ProgressBar progressBar;
    public TextView summaryView;
    public TextView titleView;

    public DownloadArticleViewHolder(DownloadArticleAdapter adapter) {
        this.adapter = adapter;
    }
}
