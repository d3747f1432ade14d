/*
 * Runs a once-per-second loop on the message detail screen. Each message with code 16777489 calls
 * access$11400 with whether arg1 is 1, then queues the same code again 1000 ms later with arg1 0.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

/**
 * 消息列表不为空时每秒刷新一次
 */
class MessageDetailHandler extends Handler {
    final MessageDetailActivity activity;

    MessageDetailHandler(final MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // While messageList is null, messages are dropped and nothing is queued again, so the loop
        // stops.
        if (activity.messageList != null) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 16777489:
                    final int arg1 = msg.arg1;
                    MessageDetailActivity.access$11400(activity, arg1 == 1);
                    sendMessageDelayed(obtainMessage(16777489, 0, 0), 1000);
                    break;
            }
        }
    }
}
