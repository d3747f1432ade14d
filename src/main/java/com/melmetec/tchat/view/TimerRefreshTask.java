/*
 * Timer task that, when the Timer fires, hands the close over to App.mainHandler by posting a
 * TimerRefreshRunnable instead of closing from the Timer's own thread.
 */
package com.melmetec.tchat.view;

import com.melmetec.tchats.App;

import java.util.TimerTask;

class TimerRefreshTask extends TimerTask {
    TimerRefreshTask(PopupManager owner) {
        this.owner = owner;
    }

    final PopupManager owner;

    @Override
    public void run() {
        App.mainHandler.post(new TimerRefreshRunnable(this));
    }
}
