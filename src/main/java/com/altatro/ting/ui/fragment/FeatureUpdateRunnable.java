/*
 * Pushes the feature fragment's current data into its views. On the first run it creates and
 * attaches the channel list adapter, and on later runs it only notifies that adapter. When there
 * are articles it refreshes the pager and the header title, and it sizes the count indicator to
 * the article count. Because it changes views, it must run on the UI thread.
 */
package com.altatro.ting.ui.fragment;

import com.altatro.ting.io.model.MediaArticle;

import java.util.Iterator;

final class FeatureUpdateRunnable implements Runnable {
    final FeatureFragment fragment;

    FeatureUpdateRunnable(FeatureFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        if (this.fragment.adapter == null) {
            this.fragment.adapter = new FeatureChannelAdapter(this.fragment);
            this.fragment.listView.setAdapter(this.fragment.adapter);
        } else {
            this.fragment.adapter.notifyDataSetChanged();
        }
        if (this.fragment.articles.size() > 0) {
            StringBuilder articleIds = new StringBuilder();
            Iterator it = this.fragment.articles.iterator();
            while (it.hasNext()) {
                articleIds.append(((MediaArticle) it.next()).uuid);
            }
            // The pager adapter is notified before the title is read, so its pages match the new
            // list when the current item is looked up.
            this.fragment.pagerAdapter.notifyDataSetChanged();
            if (this.fragment.articles.size() > 0) {
                // The title comes from the article at index viewPager.getCurrentItem(), which must
                // lie within articles.
                this.fragment.titleView.setText(this.fragment.articles.get(this.fragment.viewPager.getCurrentItem()).specialtitle);
            }
        }
        // The indicator is updated only if it exists. Three articles with the pager on page 1 give
        // a count of 3 with index 1 selected.
        if (this.fragment.countIndicatorView != null) {
            this.fragment.countIndicatorView.setCount(this.fragment.articles.size());
            this.fragment.countIndicatorView.setSelectedIndex(this.fragment.viewPager.getCurrentItem());
        }
    }
}
