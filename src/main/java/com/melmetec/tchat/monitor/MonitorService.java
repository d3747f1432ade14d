package com.melmetec.tchat.monitor;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.melmetec.tchat.log.Logger;

/**
 * 监控服务：回应通信管理的存活心跳（TCHAT_KEEPALIVE_INTENTACTION），回以
 * TCHATSERVICE_KEEPALIVE_INTENTACTION，通信管理据此知道监控服务在运行。
 */
public class MonitorService extends Service {
	public static final String LOG_TAG = "MonitorService";
	/**
	 * False while a video meeting runs (set when it is created or joined), true again after it ends.
	 */
	public static final java.util.concurrent.atomic.AtomicBoolean meetingActive = new java.util.concurrent.atomic.AtomicBoolean(true);
	/** The meeting last created or joined. */
	private static volatile String meetingId;

	public static void setMeetingId(String id) {
		meetingId = id;
	}

	private final BroadcastReceiver keepAliveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent reply = new Intent("TCHATSERVICE_KEEPALIVE_INTENTACTION");
			reply.setPackage(context.getPackageName());
			context.sendBroadcast(reply);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.log(LOG_TAG, "MonitorService-->onCreate");
		IntentFilter filter = new IntentFilter("TCHAT_KEEPALIVE_INTENTACTION");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(keepAliveReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(keepAliveReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// answers at once, so a restart is seen without waiting for the next heartbeat
		keepAliveReceiver.onReceive(this, intent);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(keepAliveReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
