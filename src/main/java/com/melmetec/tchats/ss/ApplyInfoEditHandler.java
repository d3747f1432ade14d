/*
 * Hands message code 101 to the edit screen, passing arg1 as the sex index to setSexText; any
 * other message code is ignored.
 */
package com.melmetec.tchats.ss;

import android.os.Handler;
import android.os.Message;

class ApplyInfoEditHandler extends Handler {
    final SsApplyInfoEditActivity activity;

    ApplyInfoEditHandler(SsApplyInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 101:
            int sexIndex = msg.arg1;
            activity.setSexText(sexIndex);
            break;
        }
    }
}
