package com.altatro.ting.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.altatro.ting.ui.view.ScreenSlidePageFragment;

/**
 * Pages come from the fragment's articles list. getItem(position) builds one ScreenSlidePageFragment
 * per article and getCount() reports that list's size, so both must read the same list.
 */
final class FeaturePagerAdapter extends FragmentStatePagerAdapter {
    final FeatureFragment fragment;

    public FeaturePagerAdapter(FeatureFragment f, FragmentManager fm) {
        super(fm);
        this.fragment = f;
    }

    @Override
    public final Fragment getItem(int position) {
        return ScreenSlidePageFragment.newInstance(position, this.fragment.articles.get(position));
    }

    @Override
    public final int getCount() {
        return this.fragment.articles.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        return -2;
    }
}
