/*
 * Holds the child views of one article row plus the thumbnail URL last requested for it, kept as
 * the row's tag by ArticleListAdapter so a recycled row skips findViewById.
 */
package com.altatro.ting.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.altatro.ting.ui.view.ImageButton;

class ArticleViewHolder {
	TextView titleView;
	TextView downloadsView;
	TextView createTimeView;
	ImageView thumbnailView;
	ImageButton cacheButton;
	ImageView typeIconView;
	TextView translationView;
	ImageView iconView;
	String thumbnailUrl;

	final ArticleListAdapter adapter;

	ArticleViewHolder(ArticleListAdapter articleListAdapter) {
		adapter = articleListAdapter;
	}
}
