/*
 * Clears the title bar mask that ScanActionListener turned on, reaching the fragment through the
 * listener it was built with.
 */
package com.melmetec.tchat.fragment;

import com.melmetec.tchat.view.PopupManager;

class ScanDialogCallback implements PopupManager.Callback {
	
	final ScanActionListener listener;
	
	ScanDialogCallback(ScanActionListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onDone() {
		// 点击事件遮罩层控制
		if (listener.fragment.titleBar != null) {
			listener.fragment.titleBar.showMask(false);
		}
	}
}
