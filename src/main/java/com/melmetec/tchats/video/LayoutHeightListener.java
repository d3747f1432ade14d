package com.melmetec.tchats.video;

import android.view.ViewTreeObserver;

class LayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final VideoCallButtonsController owner;

	LayoutHeightListener(VideoCallButtonsController parent) {
		this.owner = parent;
	}

	@Override
	public void onGlobalLayout() {
		// Runs on every global layout pass, so buttonPanelHeight always follows the root view's current
		// height.
		int height = owner.rootView.getHeight();
		owner.session.buttonPanelHeight = height;
	}
}
