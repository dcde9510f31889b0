/*
 * Keeps a category row's name, description and icon views so CategoryListAdapter can rebind a
 * recycled row without findViewById.
 */
package com.altatro.ting.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class CategoryViewHolder {
	TextView nameView;
	TextView descriptionView;
	ImageView iconView;
	final CategoryListAdapter adapter;

	CategoryViewHolder(CategoryListAdapter categorylistadapter) {
		adapter = categorylistadapter;
	}
}
