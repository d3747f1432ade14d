/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk.booter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

/** Receives the SDK's pushes: an incoming call arrives as the action ACTION_CALL_ARRIVED. */
public abstract class ECNotifyReceiver extends BroadcastReceiver {
	public static final String ACTION_CALL_ARRIVED = "com.yuntongxun.ecsdk.action.CALL_ARRIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && ACTION_CALL_ARRIVED.equals(intent.getAction())) {
			onCallArrived(context, intent);
		}
	}

	public abstract void onCallArrived(Context context, Intent intent);
	public abstract void onReceivedMessage(Context context, ECMessage message);
	public abstract void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage notice);
	public abstract void onNotificationClicked(Context context, int type, String sender);
}
