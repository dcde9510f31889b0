/*
 * Holds the row views for one HistoryListAdapter. Its fields start null and are assigned by code
 * outside this class.
 */
package com.altatro.ting.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.altatro.ting.ui.view.ImageButton;

/**
 * Holds a row's child views so rebinding skips findViewById. thumbnailUrl records the last
 * thumbnail requested.
 */
class HistoryListViewHolder {
	TextView titleView;
	TextView countView;
	TextView dateView;
	ImageView thumbnailView;
	ImageButton actionButton;
	ImageView typeIcon;
	TextView translationView;
	ImageView statusIcon;
	/**
	 * Starts null, and a URL's equals against null is false, so a first comparison always treats
	 * the image as new.
	 */
	String thumbnailUrl;
	final HistoryListAdapter adapter;

	HistoryListViewHolder(HistoryListAdapter adapter) {
		this.adapter = adapter;
	}
}
