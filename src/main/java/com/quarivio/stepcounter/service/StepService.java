/*
 * Android service that owns the step counter sensor registration and keeps the shared totals
 * loaded. onCreate registers a StepDetectorListener and restores the counters, the baseline, and
 * the user's height and weight from storage into StepsConfig. onStartCommand puts the service in
 * the foreground. onDestroy unregisters the listener, writes the same fields back and starts the
 * service again. GrayInnerService is a helper started alongside it that shares the notification
 * id.
 */
package com.quarivio.stepcounter.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.quarivio.bluetooth.common.BytesUtil;

public class StepService extends Service {

	private static final String TAG = "StepService";


	private SensorManager sensorManager;
	private Sensor stepSensor;
	private StepDetectorListener stepDetector;
	/**
	 * Created with this service, though the binder keeps no reference to it.
	 */
	private final IBinder binder = new StepServiceBinder(this);

	private static final String CHANNEL_ID = "step_service";

	/**
	 * On Android O and later, where a notification needs a channel, creates the low-importance
	 * channel on each call. Older versions get an empty Notification.
	 */
	private static Notification buildForegroundNotification(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Step counter", NotificationManager.IMPORTANCE_LOW));
			return new Notification.Builder(context, CHANNEL_ID).setSmallIcon(android.R.drawable.ic_dialog_info).build();
		}
		return new Notification();
	}

	public IBinder onBind(Intent intent) 
	{
		Log.e(TAG, "[SERVICE]-----StepService--------IBinder onBind");
		return binder;
	}
	
	public void onCreate() 
	{
		Log.e(TAG, "[SERVICE]--------StepService-----onCreate");
		super.onCreate();
		
		Log.e(TAG, "[SERVICE]------------- registerDetector");
		stepDetector = new StepDetectorListener(this);
		// "sensor" is the value of Context.SENSOR_SERVICE.
		sensorManager = (SensorManager) getSystemService("sensor");
		// getDefaultSensor returns null on devices without a step counter. The api and
		// RestartStepsServiceBroadcast check for that feature before starting this service.
		stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		sensorManager.registerListener(stepDetector,stepSensor,SensorManager.SENSOR_DELAY_FASTEST);
		
		// Restores the state StepDetectorListener needs to diff readings. A zero baseline and zero
		// time make its next reading the first-reading case.
		StepsConfig.steps = BytesUtil.getInt(this,StepsConfig.StepsKey,0);
		
		SharedPreferences preferences = getSharedPreferences(StepsConfig.SharedPreferences_Name, Context.MODE_PRIVATE);
		// Distance and the last reading time are read directly from the preferences file named in
		// StepsConfig, under the same keys the saves use.
		StepsConfig.distance = preferences==null?0.0f:preferences.getFloat(StepsConfig.DistanceKey, 0.0f);
		
		StepsConfig.lastSystemSteps = BytesUtil.getInt(this, StepsConfig.LastSystemStepsKey, 0);
		
		StepsConfig.lastSystemStepsTime = preferences==null?0L:preferences.getLong(StepsConfig.LastSystemStepsTimeKey, 0L);
		
		StepsConfig.strLastSystemStepsDate = BytesUtil.getString(this,StepsConfig.StrLastSystemStepsDateKey,"");
		StepsConfig.strLastSystemStepsTime = BytesUtil.getString(this,StepsConfig.StrLastSystemStepsTimeKey,"");
		
		StepsConfig.weight = BytesUtil.getInt(this, StepsConfig.weightKey, StepsConfig.defaultUserWeight);
		// Height drives every step length; it is 170 when none is stored.
		StepsConfig.height = BytesUtil.getInt(this, StepsConfig.hightKey, StepsConfig.defaultUserHight);
		
		Log.e(TAG, "[SERVICE]-------------initConfig---mSteps="+StepsConfig.steps+",StepsConfig.mDistance="+StepsConfig.distance);
		Log.e(TAG, "[SERVICE]-------------initConfig---LastSystemSteps="+StepsConfig.lastSystemSteps+",mLastSystemStepsTime="+StepsConfig.lastSystemStepsTime);
		Log.e(TAG, "[SERVICE]-------------initConfig---mStrLastSystemStepsDate="+StepsConfig.strLastSystemStepsDate+",mStrLastSystemStepsTime="+StepsConfig.strLastSystemStepsTime);
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// Both branches call startForeground with id 1017; on API 18 and later, GrayInnerService
		// is started first.
		if (Build.VERSION.SDK_INT < 18)
		{
			Log.e(TAG, "[SERVICE]-------StepService1------onStartCommand");
			startForeground(1017, buildForegroundNotification(this));
            
		} 
		else 
		{
			// the inner service takes the same notification id and stops itself, hiding the notification
			Log.e(TAG, "[SERVICE]-------StepService2------onStartCommand");
			startService(new Intent(this, GrayInnerService.class));
			startForeground(1017, buildForegroundNotification(this));
		}
		// START_STICKY is passed as the flags argument; the value returned is whatever the base
		// Service implementation returns.
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	public void onDestroy() 
	{
		Log.e(TAG, "[SERVICE]-------StepService------onDestroy");
		super.onDestroy();
		Log.e(TAG, "[SERVICE]------------- unregisterDetector");
		// Unregistering before the save means no reading changes the counters while they are being
		// written.
		sensorManager.unregisterListener(stepDetector);
		
		Log.e(TAG, "[SERVICE]--------writeVaule-----mSteps="+StepsConfig.steps+",mDistance="+StepsConfig.distance);
		BytesUtil.saveInt(this, StepsConfig.StepsKey, StepsConfig.steps);
		BytesUtil.saveFloat(this, StepsConfig.DistanceKey, StepsConfig.distance);
		BytesUtil.saveInt(this, StepsConfig.LastSystemStepsKey, StepsConfig.lastSystemSteps);
		BytesUtil.saveLong(this,StepsConfig.LastSystemStepsTimeKey, StepsConfig.lastSystemStepsTime);
		BytesUtil.saveString(this, StepsConfig.StrLastSystemStepsDateKey, StepsConfig.strLastSystemStepsDate);
		BytesUtil.saveString(this, StepsConfig.StrLastSystemStepsTimeKey, StepsConfig.strLastSystemStepsTime);
		
		stopForeground(true);
		// restart itself so counting continues
		Intent intent = new Intent();
		intent.setClass(this, StepService.class);
		// Starts a new instance right after teardown; its onCreate reloads the values just
		// written.
		startService(intent);
	}
	
	
	/**
	 * Helper started by StepService on API 18 and later. It goes foreground with the same id,
	 * 1017, and stops at once.
	 */
	public static class GrayInnerService extends Service {

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) 
		{
			Log.e(TAG, "[SERVICE]-------------GrayInnerService---onStartCommand");
			startForeground(1017, buildForegroundNotification(this));
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		@Override
		public IBinder onBind(Intent intent) 
		{
			return null;
		}

		@Override
		public void onDestroy() 
		{
			Log.e(TAG, "[SERVICE]-------------GrayInnerService---onDestroy");
			// Removes the notification for id 1017, which StepService also posts.
			stopForeground(true);
			super.onDestroy();
		}
	}
	
}
