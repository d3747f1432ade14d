package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

class MeetingFeedBackHandler extends Handler {

    final MeetingFeedBackActivity activity;

    MeetingFeedBackHandler(final MeetingFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 1 is handled, passing arg1 to onFeedMeetingChanged; every message then reaches
        // the base handler.
        switch (msg.what) {
            case 1:
                activity.onFeedMeetingChanged(msg.arg1);
                break;
        }
        super.handleMessage(msg);
    }
}
