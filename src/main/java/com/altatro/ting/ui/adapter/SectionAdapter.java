/*
 * Every position query walks the sections through the listener, and no counts are cached, so a
 * change in the listener's data shows up on the next getCount or getView. getPosition turns a flat
 * index into an ItemPosition. getView, isEnabled, getItem and the click listener all go through
 * it.
 */
package com.altatro.ting.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * A flat list of sections: each section is its header followed by its rows, all taken from the
 * listener. The listeners hand back the same view object for some rows on every call, so no view
 * is recycled: convertView is ignored and every item has the IGNORE view type.
 */
public class SectionAdapter extends BaseAdapter {

    /**
     * Must be set before the adapter is attached to a list, because every method reads it.
     */
    public SectionListener listener;

    /**
     * Maps a click on the flat list to its section and row. Clicks on headers are ignored.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ItemPosition p = getPosition(position);
            if (p.row >= 0) {
                listener.onRowClick(p);
            }
        }
    };

    /**
     * The section and row at a flat index. row is -1 for a section header.
     */
    ItemPosition getPosition(int index) {
        int sections = listener.getSectionCount();
        for (int s = 0; s < sections; s++) {
            int rows = listener.getRowCount(s);
            // Index 0 within a section is its header, so index <= rows means the item lies inside
            // this section, and row = index - 1 makes the header -1.
            if (index <= rows) {
                ItemPosition p = new ItemPosition();
                p.section = s;
                p.row = index - 1;
                return p;
            }
            // Skips the section's rows plus its header. With row counts 2 and 3, flat index 4
            // fails in section 0, becomes 4 - 3 = 1, and lands in section 1 as row 0.
            index -= rows + 1;
        }
        // Reached only when the index lies past the last section.
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        int sections = listener.getSectionCount();
        for (int s = 0; s < sections; s++) {
            count += listener.getRowCount(s) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getPosition(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getPosition(position).row >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemPosition p = getPosition(position);
        if (p.row < 0) {
            return listener.getSectionHeaderView(p.section);
        }
        return listener.getRowView(p);
    }
}
