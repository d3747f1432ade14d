/*
 * Popup callback that tells SsMessageFragment's title bar its popup is no longer showing; it does
 * nothing when the title bar is null.
 */
package com.melmetec.tchat.fragment;

import com.melmetec.tchat.view.PopupManager;

class DialogDismissListener implements PopupManager.Callback {
	final SsMessageFragment ssMessageFragment;

	DialogDismissListener(SsMessageFragment ssMessageFragment) {
		this.ssMessageFragment = ssMessageFragment;
	}

	@Override
	public void onDone() {
		if(ssMessageFragment.titleBar != null)
		{
			ssMessageFragment.titleBar.setPopupShowing(false);
		}
	}

}
