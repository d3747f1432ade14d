/*
 * Watches its own height: a shrink of more than 100 dp reports the keyboard shown, and a growth of
 * more than 100 dp reports it hidden. keyboardShowing keeps each report from repeating.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 能感知软键盘的父容器：高度明显变小视为键盘弹出，恢复视为键盘收起。
 */
public class KeyBoardListenerRelativeLayout extends RelativeLayout {

	public interface OnKeyboardStateListener {
		void onKeyboardShow();

		void onKeyboardHide();
	}

	public interface OnSoftKeyboardListener extends OnKeyboardStateListener {
	}

	private OnKeyboardStateListener listener;
	private boolean keyboardShowing;

	public KeyBoardListenerRelativeLayout(Context context) {
		super(context);
	}

	public KeyBoardListenerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSoftKeyboardListener(OnKeyboardStateListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// An old height of 0 is the first layout, not a keyboard change.
		if (oldh == 0 || listener == null) {
			return;
		}
		// 100 dp in pixels; e.g. at density 3 the threshold is 300 px, so a drop from 1800 to 1000
		// px counts as the keyboard shown.
		int threshold = (int) (100 * getResources().getDisplayMetrics().density);
		if (oldh - h > threshold && !keyboardShowing) {
			keyboardShowing = true;
			listener.onKeyboardShow();
		} else if (h - oldh > threshold && keyboardShowing) {
			keyboardShowing = false;
			listener.onKeyboardHide();
		}
	}
}
