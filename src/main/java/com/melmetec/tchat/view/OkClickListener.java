/*
 * Click listener whose only action is to close the owner's popup.
 */
package com.melmetec.tchat.view;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	@SuppressWarnings("unused")
	final PopupManager owner;

	OkClickListener(PopupManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {

		// 关闭弹出窗口
		owner.closePopupWindow();
	}
}
