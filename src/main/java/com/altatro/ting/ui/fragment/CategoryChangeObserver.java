/*
 * ContentObserver that makes its CategoryListFragment reload categories on every change
 * notification, delivered through the given handler.
 */
package com.altatro.ting.ui.fragment;

import android.database.ContentObserver;
import android.os.Handler;

final class CategoryChangeObserver extends ContentObserver {
	final CategoryListFragment fragment;

	CategoryChangeObserver(CategoryListFragment categorylistfragment,
			Handler handler) {
		super(handler);
		fragment = categorylistfragment;
	}

	public final void onChange(boolean selfChange) {
		fragment.loadCategories();
	}
}
