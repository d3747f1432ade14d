package com.melmetec.tchats.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Starts the slide that shows the title bar again: the bar is made visible before it moves in.
 */
class NoNetRetryListener extends AnimatorListenerAdapter {
	final VideoPanel panel;

	NoNetRetryListener(VideoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		panel.titleLayout.setVisibility(View.VISIBLE);
	}
}
