/*
 * Answers whether and how the device is online from the active network that ConnectivityManager
 * reports; getNetworkType builds on isNetworkAvailable, as do its two aliases.
 */
package com.melmetec.tchat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The state of the device's network, read from ConnectivityManager. */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		// A null context or a missing service reads as offline rather than throwing.
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// With no default network the info is null, which also reads as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/** "WIFI", "2G", "3G", "4G", "MOBILE" or "NONE". */
	public static String getNetworkType(Context context) {
		if (!isNetworkAvailable(context)) {
			return "NONE";
		}
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Wi-Fi is decided by type before the subtype is read, so a Wi-Fi network never reaches
		// the mobile subtype switch.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		// Any mobile subtype not listed above reports the generic "MOBILE".
		default:
			return "MOBILE";
		}
	}
}
