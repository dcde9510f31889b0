/*
 * Hides the soft keyboard whenever the study list's scroll state changes, for example when the
 * user starts a drag; onScroll has an empty body.
 */
package com.altatro.ting.ui.fragment;

import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

final class StudyListScrollListener implements AbsListView.OnScrollListener {
    final StudyListFragment studyList;

    StudyListScrollListener(StudyListFragment studyListFragment) {
        this.studyList = studyListFragment;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * The list view's window token is used, so the list must be attached to a window; flag 0 asks
     * for no special hide behaviour.
     */
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        ((InputMethodManager)this.studyList.getSherlockActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.studyList.listView.getWindowToken(), 0);
    }
}
