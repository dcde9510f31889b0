package com.altatro.ting.ui.view;

/**
 * Told by SlideCutListView when a row was swiped out of the list.
 */
public interface OnItemRemoveListener {
	public abstract void confirmDeleteAt(int position);
}
