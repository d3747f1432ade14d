/*
 * Stores the title bar's measured height on the panel after each layout pass, for use by the title
 * slide animation.
 */
package com.melmetec.tchats.video;

import android.view.ViewTreeObserver;

class PanelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final VideoPanel panel;

	PanelLayoutListener(VideoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onGlobalLayout() {
		panel.titleHeight = panel.titleLayout.getHeight();
	}
}
