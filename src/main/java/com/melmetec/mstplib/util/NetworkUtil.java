package com.melmetec.mstplib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melmetec.tchats.App;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络状态，以JSON交给底层：{"status":0无网络/1移动网络/2WIFI,"name":网络类型名}
 */
public class NetworkUtil {
	private static final int NETWORK_STATE_NONE = 0;
	private static final int NETWORK_STATE_VENDOR = 1;
	private static final int NETWORK_STATE_WIFI = 2;

	public static String getNetWorkStatus() throws JSONException {
		int status = NETWORK_STATE_NONE;
		String name = "";
		NetworkInfo info = getActiveNetwork();
		if (info != null) {
			status = info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_STATE_WIFI
					: NETWORK_STATE_VENDOR;
			name = info.getTypeName();
		}
		JSONObject obj = new JSONObject();
		obj.put("status", status);
		obj.put("name", name);
		return obj.toString();
	}

	public static boolean isNetworkAvaliable() {
		return getActiveNetwork() != null;
	}

	/**
	 * The connected network, or null when there is none. Before initSdk the app's context answers, so that
	 * the calls service that signs in at login sees the network.
	 */
	private static NetworkInfo getActiveNetwork() {
		Context context = SDKContext.getContext() != null ? SDKContext.getContext() : App.appContext;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}
}
