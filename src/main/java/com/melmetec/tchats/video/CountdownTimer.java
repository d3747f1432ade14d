/*
 * Waits for the full countdown and then asks the session's task executor to invite the member set
 * it was given. Ticks do nothing, and a timer cancelled before finishing sends no invites.
 */
package com.melmetec.tchats.video;

import android.os.CountDownTimer;

import java.util.Set;

class CountdownTimer extends CountDownTimer {
	private final Set members;
	final NewVideoActivity activity;

	CountdownTimer(NewVideoActivity videoActivity, long millisInFuture, long countDownInterval, Set members) {
		super(millisInFuture, countDownInterval);
		this.activity = videoActivity;
		this.members = members;
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

	@Override
	public void onFinish() {
		activity.session.taskExecutor.inviteMissingMembers(members);

	}

}
