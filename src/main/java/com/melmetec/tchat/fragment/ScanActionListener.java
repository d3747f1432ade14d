/*
 * Handles the two choices of a dialog menu. Index 0 opens the CaptureActivity scanner, and index 1
 * masks the title bar and opens a bottom menu whose ScanDialogCallback removes the mask when it
 * closes.
 */
package com.melmetec.tchat.fragment;

import com.melmetec.tchat.callback.DialogClickListener;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.view.PopupManager;
import com.zxing.activity.CaptureActivity;

class ScanActionListener implements DialogClickListener {

	final SsIndexFragment fragment;
	
	ScanActionListener(SsIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onClick(int index) {
		if (index == 0) {
			// 扫一扫
			ActivityLauncher.start(this.fragment.activity, CaptureActivity.class, false);
		}

		if (index == 1) {
			// 点击事件遮罩层控制
			if (fragment.titleBar != null) {
				fragment.titleBar.showMask(true);
			}

			// 底部弹出框
			PopupManager.getInstance().showBottomMenu(fragment.activity, fragment.titleAddView, null, new ScanDialogCallback(this));
		}

		// Returns false for every index.
		return false;
	}
}
