package com.melmetec.tchat.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the ReceiverOperation it was given; incoming broadcasts cause no action.
 */
class FriendListReceiver extends BroadcastReceiver {

	final ReceiverOperation operation;

	FriendListReceiver(ReceiverOperation operation) {
		this.operation = operation;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

	}

}
