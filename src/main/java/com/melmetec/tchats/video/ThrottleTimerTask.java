package com.melmetec.tchats.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends the slide that hides the title bar: the bar stays out of sight and takes no touches.
 */
class ThrottleTimerTask extends AnimatorListenerAdapter {
	final VideoPanel panel;

	ThrottleTimerTask(VideoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		panel.titleLayout.setVisibility(View.INVISIBLE);
	}
}
