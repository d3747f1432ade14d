/*
 * Runs 30 seconds after a successful VoIP re-invite and releases the call through taskExecutor
 * when the member list holds one entry or none.
 */
package com.melmetec.tchats.video;

class MemberCountCheckTask implements Runnable {
    final InviteRetryListener parent;

    MemberCountCheckTask(InviteRetryListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.videoUtils.callState.memberList.size() <= 1) {
            parent.videoUtils.callState.taskExecutor.release();
        }
    }
}
