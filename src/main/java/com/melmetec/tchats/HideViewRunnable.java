/*
 * Runnable that hides the tips bar: it starts the push_left_out animation on tipsLayout and sets
 * the layout to GONE in the same call.
 */
package com.melmetec.tchats;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galretro.yunkangservice.R;

class HideViewRunnable implements Runnable {
	final MessageDetailActivity activity;

	HideViewRunnable(MessageDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.push_left_out);
		activity.tipsLayout.startAnimation(animation);
		activity.tipsLayout.setVisibility(View.GONE);
	}
}
