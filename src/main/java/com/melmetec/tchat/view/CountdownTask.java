/*
 * Timer task that lowers count by one on each run and sends the new value to the handler as arg1.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    /**
     * Decremented before sending, so the first run sends 19 and the twentieth sends 0.
     */
    int count = 20;
    final PopupManager manager;

    private final Handler handler;

    CountdownTask(PopupManager popupManager, Handler handler) {
        this.manager = popupManager;
        this.handler = handler;
    }

    public void run() {
        this.count--;
        Message msg = new Message();
        msg.arg1 = this.count;
        this.handler.sendMessage(msg);
    }
}
