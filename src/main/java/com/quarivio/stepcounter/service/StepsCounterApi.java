/*
 * Public entry point for the step counter. getInstance creates one shared instance and stores the
 * application context in a static field that isKitkatWithStepSensor and startStepService read, so
 * it must be called before them. initStepsCounter registers MyBroadcastReceiver and starts
 * StepService. The static getters read the totals in StepsConfig and the stored history. Apart
 * from getInstance, the feature check itself and isNetworkAvailable, each operation first checks
 * for KitKat or later and a step counter. Without them it does nothing or returns an empty or zero
 * result.
 */
package com.quarivio.stepcounter.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.quarivio.bluetooth.common.BytesUtil;

public class StepsCounterApi 
{
	private static final String TAG = "StepsCounterApi";
	public static StepsCounterApi mStepsCounterApi = null;
	private static Context mContext;
	/**
	 * Non-null once registered; used to skip a second registration.
	 */
	private MyBroadcastReceiver mReceiver = null;
	
	public static StepsCounterApi getInstance(Context context) 
	{
		if (mStepsCounterApi == null) 
		{
			Log.e(TAG, "--1---new-MeasureOperationDeviceApi---");
			mStepsCounterApi = new StepsCounterApi();
		}
		// Replaced on every call, even when the instance already exists; the application context
		// avoids holding an activity.
		mContext = context.getApplicationContext();
		return mStepsCounterApi;
	}
	
	public boolean initStepsCounter()
	{
		boolean isKitkatWithStepSensor=isKitkatWithStepSensor();
		if (isKitkatWithStepSensor==false) 
		{
			Log.e(TAG, "--------------initStepsCounter----SupportStepSensor=flase-------");
			return false;
		}
		else 
		{
			Log.e(TAG, "-------------1---initStepsCounter------------");
			// The receiver is registered once, on the application context, however often
			// initStepsCounter is called.
			registerMyBroadcastReceiver();
			startStepService();
			return true;
		}
	}
	
	public void setNetworkSaveStepsDataCallBack(NetworkSaveStepsDataCallBack mCallBack)
	{
		boolean isKitkatWithStepSensor=isKitkatWithStepSensor();
		if (isKitkatWithStepSensor) 
		{
			// Stored only on supported devices; elsewhere any previous callback stays in place.
			StepsConfig.networkCallBack=mCallBack;
		}
		else 
		{
			Log.e(TAG, "--------------setNetworkSaveStepsDataCallBack----SupportStepSensor=flase-------");
		}
	}
	
	/**
	 * Package-private so MyBroadcastReceiver can restart the service. Starting a service that is
	 * already running only delivers another onStartCommand.
	 */
	final void startStepService() 
	{
		Log.e(TAG, "-------------1---startStepService------------");
		boolean isKitkatWithStepSensor=isKitkatWithStepSensor();
		if (isKitkatWithStepSensor) 
		{
			Intent intent = new Intent(mContext, StepService.class);
			mContext.startService(intent);
		}
		else 
		{
			Log.e(TAG, "--------------startStepService----SupportStepSensor=flase-------");
		}
	}
	
	public static synchronized String getCurrentSteps()
	{
		boolean isKitkatWithStepSensor=isKitkatWithStepSensor();
		if (isKitkatWithStepSensor) 
		{
			// Returns "steps,distance" with the distance truncated; 1234 steps and 987.6 give
			// "1234,987".
			int distanceMeter = (int)StepsConfig.distance;
			String strResult = StepsConfig.steps+","+distanceMeter;
			return strResult;
		}
		else
		{
			return "0,0";
		}
	}
	
	public static synchronized String getHistorySteps(Context context)
	{
		boolean isKitkatWithStepSensor=isKitkatWithStepSensor();
		if (isKitkatWithStepSensor) 
		{
			// Entries are '#'-separated date,steps,distance strings, newest first; the result is
			// empty when no day has been archived.
			String strHistoryReport = BytesUtil.getString(context, StepsConfig.StrHistoryReportKey, StepsConfig.StrHistoryReportDefalutValue);
			return strHistoryReport;
		}
		else 
		{
			return "";
		}
	}
	
	public static boolean isKitkatWithStepSensor() 
	{
		int sdkVersionFlag=android.os.Build.VERSION.SDK_INT;
		// mContext is null until getInstance has run, and this call would then throw a
		// NullPointerException.
		PackageManager packageManager=mContext.getPackageManager();
		boolean isKitkatWithStepSensor=(sdkVersionFlag>=Build.VERSION_CODES.KITKAT) && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
		return isKitkatWithStepSensor;
	}
	
	private void registerMyBroadcastReceiver()
	{
		if (mReceiver != null)
		{
			return;
		}
		IntentFilter mStatusFilter = new IntentFilter();
		mStatusFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Screen-on has no branch in MyBroadcastReceiver, so there it only triggers the
		// running-service check.
		mStatusFilter.addAction(Intent.ACTION_SCREEN_ON);
		mStatusFilter.addAction(Intent.ACTION_USER_PRESENT);
		mStatusFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mStatusFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mReceiver=new MyBroadcastReceiver(this);
		mContext.registerReceiver(mReceiver, mStatusFilter);
	}
	
	/**
	 * True as soon as any network reports CONNECTED; false when the manager or the network list is
	 * null.
	 */
	public static boolean isNetworkAvailable(Context context) 
	{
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
						return true;
					}
				}
			}
		}
		return false;
	}
	
}
