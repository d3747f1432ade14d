/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The SDK's background service; the stand-in does its work in-process, so this one only runs. */
public class ECClientService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
