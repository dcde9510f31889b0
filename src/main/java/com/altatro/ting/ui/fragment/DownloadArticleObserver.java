package com.altatro.ting.ui.fragment;

import android.database.ContentObserver;
import android.os.Handler;
import android.support.v4.content.Loader;

/**
 * Reacts to provider changes by calling onContentChanged() on the need-download loader, but only
 * while the fragment is attached.
 */
final class DownloadArticleObserver extends ContentObserver {
    final DownloadArticleListFragment fragment;

    DownloadArticleObserver(DownloadArticleListFragment f, Handler handler) {
        super(handler);
        this.fragment = f;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // A detached fragment has no activity, so its loader manager is not touched then.
        if (this.fragment.getSherlockActivity() != null) {
            Loader download = this.fragment.getLoaderManager().getLoader(DownloadArticleListFragment.NEED_DOWNLOAD_LIST_LOADER);
            if (download != null) {
                download.onContentChanged();
            }
        }
    }
}
