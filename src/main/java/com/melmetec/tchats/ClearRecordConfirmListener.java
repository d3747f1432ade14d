package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

/**
 * The answer to the clear-records question: 101 (confirm) clears every chat record.
 */
class ClearRecordConfirmListener extends Handler {
    final ChatSetingActivity activity;

    ClearRecordConfirmListener(ChatSetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 101) {
            activity.clearRecords();
        }
    }
}
