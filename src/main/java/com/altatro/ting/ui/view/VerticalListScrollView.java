/*
 * A ListView with no fading edges that also passes touch events to a gesture detector while
 * intercepting them.
 */
package com.altatro.ting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 扩展ListView以支持上下滑动事件
 * 
 */
public class VerticalListScrollView extends ListView {

	private GestureDetector gestureDetector;
	public VerticalListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context,new VerticalListGestureListener(this));
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because && short-circuits, the detector sees an event only when the list itself
		// intercepts it.
		return super.onInterceptTouchEvent(ev)
				&& gestureDetector.onTouchEvent(ev);
	}
}
