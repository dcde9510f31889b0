/*
 * Mutable pair filled in by SectionAdapter.getPosition, where row is -1 for a header.
 */
package com.altatro.ting.ui.adapter;

/**
 * A row of a sectioned list: its section and its row within that section.
 */
public final class ItemPosition {
    public int section;
    public int row;
}
