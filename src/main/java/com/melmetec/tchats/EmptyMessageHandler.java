/*
 * Handler that accepts every message and does nothing with it; RecordStateHandler passes it to its
 * OK-only permission dialog.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

class EmptyMessageHandler extends Handler {
	final RecordStateHandler owner;

	EmptyMessageHandler(RecordStateHandler owner) {
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {	default:
			break;
		}
	}
}
