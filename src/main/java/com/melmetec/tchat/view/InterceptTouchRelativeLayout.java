/*
 * While child clicks are turned off, claims every touch so children receive none; otherwise
 * RelativeLayout's default decides.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 子控件不可点时拦下所有触摸。
 */
public class InterceptTouchRelativeLayout extends RelativeLayout {

	private boolean childClickable = true;

	public InterceptTouchRelativeLayout(Context context) {
		super(context);
	}

	public InterceptTouchRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildClickable(boolean clickable) {
		childClickable = clickable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuits: with childClickable false, the default interception is never consulted.
		return !childClickable || super.onInterceptTouchEvent(ev);
	}
}
