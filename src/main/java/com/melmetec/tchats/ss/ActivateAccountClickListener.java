/*
 * Click handler on the login screen that hides the keyboard, opens ActivateAccountActivity with a
 * left-push transition, then clears the phone field.
 */
package com.melmetec.tchats.ss;

import android.view.View;

import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchats.ActivateAccountActivity;
import com.galretro.yunkangservice.R;

class ActivateAccountClickListener implements View.OnClickListener {
	final SsWiLoginActivity activity;

	ActivateAccountClickListener(SsWiLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.closeInputMethod(activity);
		ActivityLauncher.launch(activity, ActivateAccountActivity.class, false);
		// overridePendingTransition applies only to a transition requested just before it, so it
		// must stay after the launch call.
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		activity.clearPhone();
	}
}
