/*
 * Watches system-dialog-close broadcasts and screen-off, and sets App.isIntoGesture when the app
 * process is in the foreground. If there is no top activity, or the top activity is the welcome or
 * account-activation screen, the flag is set false; otherwise it is set true. The Context given to
 * the constructor is kept for the foreground check.
 */
package com.melmetec.tchats;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.melmetec.tchat.management.activity.ActivityStack;

import java.util.List;

/**
 * This class defines a BroadCast for Homekey
 */
public class SystemKeyBroadcastReceiver extends BroadcastReceiver
{

	String reasonKey = "reason";
	String homeKeyValue = "homekey";
	String recentAppsValue = "recentapps";
	/**
	 * Kept from the constructor and used for the ActivityManager lookup, separate from the Context
	 * passed to onReceive.
	 */
	Context context = null;

	public SystemKeyBroadcastReceiver(Context context)
	{
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{

		String action = intent.getAction();
		// The reasons "homekey", "recentapps" and the literal "reason" are all handled the same
		// way; any other reason is ignored.
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
		{
			String reason = intent.getStringExtra(reasonKey);
			if (TextUtils.equals(reason, homeKeyValue))
			{
				Log.e("xl", "homekey");
				handleSystemKey();
			} else if (TextUtils.equals(reason, recentAppsValue))
			{
				Log.e("xl", "recentapps");
				handleSystemKey();
			} else if (TextUtils.equals(reason, reasonKey))
			{
				Log.e("xl", "reason");
				handleSystemKey();
			}
		} else if (action.equals(Intent.ACTION_SCREEN_OFF))
		{
			Log.e("xl", "ACTION_SCREEN_OFF");
			handleSystemKey();
		}
	}

	protected void handleSystemKey()
	{
		Log.e("mark", "startGestureView");
		// When the process is not in the foreground, App.isIntoGesture is left unchanged.
		if (isAppInForeground())
		{
			Log.e("xl", "isAppOnForeground()");
			Activity activity = ActivityStack.getInstance().getTopActivity();
			if (activity == null)
			{
				App.isIntoGesture = false;
				return;
			}
			if (isExcludedActivity(activity))
			{
				App.isIntoGesture = false;
			} else
			{
				Log.e("mark", "App.isIntoGesture = true");
				App.isIntoGesture = true;
			}
		}
	}

	private boolean isExcludedActivity(Activity activity)
	{
		if (activity instanceof WiWelcomeActivity)
			return true;

		if (activity instanceof ActivateAccountActivity)
			return true;

		return false;
	}

	public boolean isAppInForeground()
	{
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

		if (appProcesses == null) { return false; }

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			// True if any running process named after this package has IMPORTANCE_FOREGROUND; a
			// null process list gives false.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { return true; }
		}

		return false;
	}
}
