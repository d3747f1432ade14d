package com.melmetec.tchats;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Launches the forward intent when message 101 arrives.
 */
class ForwardResultHandler extends Handler {
	final Intent intent;

	final MessageDetailActivity.ForwardTask host;
    ForwardResultHandler(MessageDetailActivity.ForwardTask host,
			Intent intent) {
    	this.host = host;
    	this.intent = intent;
	}


	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 101:
            // The request code must match the check in the result handling that receives it.
            this.host.activity.startActivityForResult(intent, MessageDetailActivity.REQUEST_DEFAULT);
            break;
        default:
            break;
        }

    }
}
