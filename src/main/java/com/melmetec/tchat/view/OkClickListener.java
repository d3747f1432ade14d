package com.melmetec.tchat.view;

import android.view.View;

/**
 * 点击关闭弹出窗口的事件处理对象
 */
class OkClickListener implements View.OnClickListener {
	@SuppressWarnings("unused")
	final PopupManager owner;

	OkClickListener(PopupManager owner) {
		this.owner = owner;
	}

	/**
	 * Only closes the popup; no message or callback follows.
	 * Sends no message and runs no callback; closing is the only effect.
	 */
	@Override
	public void onClick(View view) {

		// 关闭弹出窗口
		//直接关闭
		owner.closePopupWindow();
	}
}
