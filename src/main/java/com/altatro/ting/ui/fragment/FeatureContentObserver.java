/*
 * Reloads the feature fragment whenever observed content changes. firstLoad is cleared before
 * loadData so that this reload does not count as a first load. Callbacks run on the handler passed
 * in.
 */
package com.altatro.ting.ui.fragment;

import android.database.ContentObserver;
import android.os.Handler;

final class FeatureContentObserver extends ContentObserver {
    final FeatureFragment fragment;

    FeatureContentObserver(FeatureFragment f, Handler handler) {
        super(handler);
        this.fragment = f;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.fragment.firstLoad = false;
        this.fragment.loadData();
    }
}
