/*
 * Turns system broadcasts into save requests for the step data and keeps the step service running.
 * StepsCounterApi registers it for screen, unlock, system-dialog and connectivity actions.
 * onReceive maps each action to a SaveStepsDataTriggerCause and passes it to the callback held in
 * StepsConfig, if one is set. It then checks the running services and asks the api to start
 * StepService when it is absent. A connectivity broadcast that finds a connected network returns
 * right after the callback and skips that service check.
 */
package com.quarivio.stepcounter.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.List;

final class MyBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Used to restart the service through the api's own start path, which repeats the sensor
	 * support check.
	 */
	private StepsCounterApi api;

	MyBroadcastReceiver(StepsCounterApi api) {
		this.api=api;
	}

	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		
		final String action = intent.getAction();
		Log.e("StepsCounterApi", "-----onReceive--------MyBroadcastReceiver-----,Action="+action);
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) 
		{
			
			// Set when any network reports CONNECTED. If none does, or the manager or list is
			// null, the method logs and falls through; the action then matches no later branch, so
			// only the service check runs.
			boolean state=false;
			
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) 
			{
				NetworkInfo[] info = manager.getAllNetworkInfo();
				if (info != null) 
				{
					for (int i = 0; i < info.length; i++) 
					{
						if (info[i].getState() == NetworkInfo.State.CONNECTED) 
						{
							state = true;
							break;
						}
					}
					if (state) 
					{
						Log.e("StepsCounterApi", "-----onReceive-------------,NetworkInfo.State.CONNECTED=true");
						if (StepsConfig.networkCallBack!=null) 
						{
							StepsConfig.networkCallBack.networkSaveStepsDataCallBack(SaveStepsDataTriggerCause.OPEN_NETWORK);
						}
						return;
					}
				}
			}
			Log.e("StepsCounterApi", "-----onReceive-------------,NetworkInfo.State.CONNECTED=false");
		}
		
		if (Intent.ACTION_SCREEN_OFF.equals(action))
		{
			if (StepsConfig.networkCallBack!=null) 
			{
				StepsConfig.networkCallBack.networkSaveStepsDataCallBack(SaveStepsDataTriggerCause.ACTION_SCREEN_OFF);
			}
		}
		else if (Intent.ACTION_USER_PRESENT.equals(action))
		{
			if (StepsConfig.networkCallBack!=null) 
			{
				StepsConfig.networkCallBack.networkSaveStepsDataCallBack(SaveStepsDataTriggerCause.ACTION_USER_PRESENT);
			}
		}
		else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action))
		{
			if (StepsConfig.networkCallBack!=null) 
			{
				StepsConfig.networkCallBack.networkSaveStepsDataCallBack(SaveStepsDataTriggerCause.ACTION_HOME_Key);
			}
		}
		// make sure the step service is still alive
		boolean isServiceRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < serviceList.size(); i++) 
		{
			// Matched by a literal class name, so this string must track StepService's package and
			// name. If it stops matching, every broadcast sends a start request.
			if (serviceList.get(i).service.getClassName().equals("com.quarivio.stepcounter.service.StepService")) 
			{
				Log.e("StepsCounterApi", "----MyBroadcastReceiver-------isServiceRunning = true-");
				isServiceRunning = true;
				break;
			}
		}
		if (!isServiceRunning) 
		{
			Log.e("StepsCounterApi", "----MyBroadcastReceiver-------isServiceRunning = false-startService--");
			api.startStepService();
		}
		
	}
	
}
