/*
 * Handles the create screen's title-bar buttons: index 0 hides the keyboard and closes the screen,
 * and index 1 calls submit; other indices do nothing, and onClick always returns false.
 */
package com.melmetec.tchats.appointcall;

import com.melmetec.tchat.callback.DialogClickListener;

/**
 * 对应新建页面标题栏的按钮
 */
class CreateActivityClickListener implements DialogClickListener {
	final SsAppointCallCreateActivity activity;

	CreateActivityClickListener(SsAppointCallCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onClick(int button) {
		switch (button) {
		case 0: // 返回
			activity.closeInputMethod(activity);
			activity.finish();
			break;
		case 1: // 创建
			activity.submit();
			break;
		}
		return false;
	}
};
