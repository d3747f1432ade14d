/*
 * Runnable that logs a debug line and then calls resetSession on SsMainActivity, on whatever
 * thread or handler it is posted to.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.log.Logger;

class DelayedRefreshTask implements Runnable {
    final SsMainActivity activity;

    DelayedRefreshTask(SsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.debug("MainActivity", "postDelayed");
        this.activity.resetSession();
    }
}
