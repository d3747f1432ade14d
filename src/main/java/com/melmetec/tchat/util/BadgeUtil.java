package com.melmetec.tchat.util;

import android.content.Context;
import android.content.Intent;

/**
 * Puts the unread count on the launcher icon, through the common launcher badge broadcast
 * ("android.intent.action.BADGE_COUNT_UPDATE"); a count of 0 removes the badge.
 */
public class BadgeUtil {

	public static void setBadgeCount(Context context, int count) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", Math.max(count, 0));
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launcherClassName(context));
		context.sendBroadcast(intent);
	}

	private static String launcherClassName(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return launch != null && launch.getComponent() != null ? launch.getComponent().getClassName() : "";
	}
}
