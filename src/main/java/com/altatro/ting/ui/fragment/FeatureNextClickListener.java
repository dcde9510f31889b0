/*
 * Moves the feature pager one page forward per click and wraps to the first page. The index is
 * read from the count indicator, not from the pager. With five articles and index 4 selected, 4+1
 * is not below 5, so page 0 is shown; an empty list does nothing.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;

final class FeatureNextClickListener implements View.OnClickListener {
    final FeatureFragment fragment;

    FeatureNextClickListener(FeatureFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onClick(View v) {
        int size = this.fragment.articles.size();
        if (size != 0) {
            int i = this.fragment.countIndicatorView.getSelectedIndex();
            if (i + 1 < size) {
                this.fragment.viewPager.setCurrentItem(i + 1);
            } else {
                this.fragment.viewPager.setCurrentItem(0);
            }
        }
    }
}
