/*
 * Timer task that asks the adapter to update burn-after-reading countdowns on each run. It runs on
 * the Timer's thread, not the UI thread.
 */
package com.melmetec.tchat.adapter;

import java.util.TimerTask;

class PollingTimerTask extends TimerTask {
    final MessageDetailAdapter adapter;

    PollingTimerTask(MessageDetailAdapter adapter) {
        this.adapter = adapter;
    }

    public void run() {
        adapter.updateFireCountdowns();
    }
}
