package com.altatro.ting.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Claims a scroll for VerticalListScrollView when it runs more up or down than sideways.
 */
final class VerticalListGestureListener extends GestureDetector.SimpleOnGestureListener {
	final VerticalListScrollView listView;

	VerticalListGestureListener(VerticalListScrollView listView) {
		this.listView = listView;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return Math.abs(distanceY) > Math.abs(distanceX);
	}
}
