/*
 * Holds the views of a HistoryAdapter row: a group header, a hint area and a content area. All
 * fields start null and are set outside this class. Other classes can build one only through the
 * package-private byte constructor.
 */
package com.altatro.ting.ui.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altatro.ting.ui.view.ImageButton;

/**
 * Caches a row's child views so getView calls findViewById only when a row is inflated.
 */
final class HistoryViewHolder {
	TextView titleText;
	ImageView thumbnail;
	public TextView hintText;
	RelativeLayout groupHeaderLayout;
	public RelativeLayout hintLayout;
	TextView downloadCountText;
	TextView headerText;
	TextView dateText;
	RelativeLayout contentLayout;
	ImageButton downloadButton;
	TextView translationText;
	ImageView typeIcon;
	ImageView statusIcon;
	final HistoryAdapter adapter;

	private HistoryViewHolder(HistoryAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	HistoryViewHolder(HistoryAdapter adapter, byte b) {
		this(adapter);
	}
}
