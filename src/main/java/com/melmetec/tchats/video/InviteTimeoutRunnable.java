/*
 * Runs 30 seconds after a successful invite and releases the call when memberList holds one member
 * or none by then.
 */
package com.melmetec.tchats.video;

class InviteTimeoutRunnable implements Runnable {
	final InviteMembersListener parent;

	InviteTimeoutRunnable(InviteMembersListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (parent.owner.callState.memberList.size() <= 1) {
			parent.owner.callState.taskExecutor.release();
		}
	}
}
