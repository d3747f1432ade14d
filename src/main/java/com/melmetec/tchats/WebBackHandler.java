/*
 * Handles message 101 for WebViewActivity by clearing the confirm flag and dropping the confirm
 * dialog before calling onBackPressed. Other codes reach only the base Handler.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

class WebBackHandler extends Handler {
    final WebViewActivity activity;

    WebBackHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 101:
                activity.hasAffirm = false;
                activity.affirmDialog = null;
                activity.onBackPressed();
                break;
        }
    }
}
