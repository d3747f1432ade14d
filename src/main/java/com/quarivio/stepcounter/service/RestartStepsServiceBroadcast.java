/*
 * Static receiver that acts only on devices running KitKat or later that have a step counter
 * sensor. On shutdown it writes the six counter fields from StepsConfig to storage and reports
 * ACTION_SHUTDOWN to the callback. For every other action it starts StepService unless the
 * activity manager already lists it as running.
 */
package com.quarivio.stepcounter.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.quarivio.bluetooth.common.BytesUtil;

import java.util.List;

public class RestartStepsServiceBroadcast extends BroadcastReceiver {

	private static final String	TAG	= "RestartStepsServiceBroadcast";

	@Override
	public void onReceive(Context context, Intent intent) {
		int sdkVersionFlag=android.os.Build.VERSION.SDK_INT;
		PackageManager packageManager=context.getPackageManager();
		// Checked against the context passed in rather than through StepsCounterApi, so it works
		// before the api singleton exists. On unsupported devices the method returns with nothing
		// saved or started.
		boolean SupportStepSensor=(sdkVersionFlag >=Build.VERSION_CODES.KITKAT) && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
		if (SupportStepSensor==false) 
		{
			Log.e(TAG, "-----onReceive--------RestartStepsServiceBroadcast--SupportStepSensor=flase----");
			return;
		}
		Log.e(TAG, "-----onReceive--------RestartStepsServiceBroadcast,Action=" + intent.getAction());
		if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) 
		{
			// persist the current counters before the device powers off
			Log.e(TAG, "-------writeVaule-----mSteps="+StepsConfig.steps+",mDistance="+StepsConfig.distance);
			// Uses the same keys that StepDetectorListener.saveStepsToPrefs writes and
			// StepService.onCreate reads back, so the next start restores the values held in
			// memory at shutdown.
			BytesUtil.saveInt(context, StepsConfig.StepsKey, StepsConfig.steps);
			BytesUtil.saveFloat(context, StepsConfig.DistanceKey, StepsConfig.distance);
			BytesUtil.saveInt(context, StepsConfig.LastSystemStepsKey, StepsConfig.lastSystemSteps);
			BytesUtil.saveLong(context, StepsConfig.LastSystemStepsTimeKey, StepsConfig.lastSystemStepsTime);
			BytesUtil.saveString(context, StepsConfig.StrLastSystemStepsDateKey, StepsConfig.strLastSystemStepsDate);
			BytesUtil.saveString(context, StepsConfig.StrLastSystemStepsTimeKey, StepsConfig.strLastSystemStepsTime);
			if (StepsConfig.networkCallBack!=null) 
			{
				StepsConfig.networkCallBack.networkSaveStepsDataCallBack(SaveStepsDataTriggerCause.ACTION_SHUTDOWN);
			}
		}
		else 
		{
			Log.e(TAG, "--RestartServiceBroadcastReceiver--startService--------");
			// Going through getInstance also stores the api's context. The result is only logged,
			// and the service start below runs either way.
			boolean isKitkatWithStepSensor=StepsCounterApi.getInstance(context).isKitkatWithStepSensor();
			if (isKitkatWithStepSensor==false) 
			{
				Log.e(TAG, "------------------SupportStepSensor=flase-------");
			}
			
			boolean isServiceRunning = false;
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
			for (int i = 0; i < serviceList.size(); i++) 
			{
				if (serviceList.get(i).service.getClassName().equals(StepService.class.getName())) 
				{
					Log.e(TAG, "--RestartServiceBroadcastReceiver--startService-------isServiceRunning = true-");
					isServiceRunning = true;
				}
			}
			if (!isServiceRunning) 
			{
				Log.e(TAG, "----RestartServiceBroadcastReceiver-------isServiceRunning = false-startService--");
				Intent i = new Intent(context, StepService.class);
				context.startService(i);
			}
		}
	}
	
}
