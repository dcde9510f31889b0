/*
 * Callback contract for SectionAdapter. The counts drive the flat layout, the view methods supply
 * each item, and onRowClick receives only clicks on rows, never on headers.
 */
package com.altatro.ting.ui.adapter;

import android.view.View;

/**
 * Supplies the sections, rows and views of a SectionAdapter and handles its row clicks.
 */
public interface SectionListener {
    int getSectionCount();

    int getRowCount(int section);

    View getRowView(ItemPosition position);

    View getSectionHeaderView(int section);

    void onRowClick(ItemPosition position);
}
