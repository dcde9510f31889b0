/*
 * Keeps the count indicator and the title in step with the feature pager. Each selected page index
 * is marked in the indicator, and that article's specialtitle is shown, so position must lie
 * within articles.
 */
package com.altatro.ting.ui.fragment;

import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;

final class FeaturePageChangeListener extends SimpleOnPageChangeListener {
    final FeatureFragment fragment;

    FeaturePageChangeListener(FeatureFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onPageSelected(int position) {
        this.fragment.countIndicatorView.setSelectedIndex(position);
        this.fragment.titleView.setText(this.fragment.articles.get(position).specialtitle);
    }
}
