/*
 * Keeps its activity. dismissWindow and hidePopup close the window only while it is showing and
 * the activity exists and is not finishing; otherwise the call does nothing.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 记住所属 Activity 的 PopupWindow，关闭时先确认窗口还在显示、Activity 未结束。
 */
public class MyPopupWindow extends PopupWindow {

	private final Activity attachedActivity;

	public MyPopupWindow(Activity activity, View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		this.attachedActivity = activity;
		// 有背景时点外面和返回键才能关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public Activity getAttachedActivity() {
		return attachedActivity;
	}

	/** 关闭窗口 */
	public void dismissWindow() {
		if (isShowing() && attachedActivity != null && !attachedActivity.isFinishing()) {
			dismiss();
		}
	}

	/** 隐藏弹出窗口 */
	public void hidePopup() {
		dismissWindow();
	}
}
