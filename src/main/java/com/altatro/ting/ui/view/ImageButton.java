package com.altatro.ting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A button inside a list row: pressing the row does not show the button pressed.
 */
public class ImageButton extends android.widget.ImageButton {

	public ImageButton(Context context) {
		super(context);
	}

	public ImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
			return;
		}
		super.setPressed(pressed);
	}
}
