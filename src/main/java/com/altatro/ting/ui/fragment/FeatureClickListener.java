/*
 * Turns a click into opening the article on the pager page that is visible when the click arrives.
 * This may not be the page shown when the listener was attached.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;

final class FeatureClickListener implements View.OnClickListener {
    final FeatureFragment fragment;

    FeatureClickListener(FeatureFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onClick(View v) {
        // Opens the article at index viewPager.getCurrentItem().
        this.fragment.openArticle(this.fragment.viewPager.getCurrentItem());
    }
}
