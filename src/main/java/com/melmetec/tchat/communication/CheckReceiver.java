/*
 * Fetches pending messages when the device is unlocked: on the USER_PRESENT broadcast it calls the
 * CommunicationManager singleton, and it logs every received action first.
 */
package com.melmetec.tchat.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmetec.tchat.log.Logger;

public class CheckReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		logd("intent " + intent.getAction());
		if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
			CommunicationManager.getInstance().getMessgae();
		}
	}

	public void logd(String msg) {
		Logger.log("CommunicationTAG", msg);
	}

}
