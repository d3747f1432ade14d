package com.melmetec.tchat.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the operation it was given; incoming broadcasts cause no action.
 */
class FriendListReceiver extends BroadcastReceiver {

	final BaseOperation operation;

	FriendListReceiver(BaseOperation operation) {
		this.operation = operation;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

	}

}
