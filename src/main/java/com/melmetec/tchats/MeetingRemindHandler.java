package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

class MeetingRemindHandler extends Handler {
    final MeetingRemindActivity activity;

    MeetingRemindHandler(final MeetingRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // For what 1, arg1 and arg2 go to onRemindReceived, with arg1 boxed to Integer.
                activity.onRemindReceived(Integer.valueOf(msg.arg1), msg.arg2);
                break;
        }
        super.handleMessage(msg);
    };
}
