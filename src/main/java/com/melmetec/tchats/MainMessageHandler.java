/*
 * Handler that drives UserSession for SsMainActivity: message 100 starts the session and message
 * 101 stops it; other codes are ignored.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

class MainMessageHandler extends Handler {
    final SsMainActivity activity;

    MainMessageHandler(SsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The base handleMessage runs first, then the code is dispatched on the looper this
        // handler was built with.
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                UserSession.getInstance().start(this.activity);
                return;
            case 101:
                UserSession.getInstance().stop(this.activity);
                return;
            default:
                return;
        }
    }
}
