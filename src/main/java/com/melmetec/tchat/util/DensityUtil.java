package com.melmetec.tchat.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.melmetec.tchat.controller.CryptoHelper;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.bean.KeyInfo;
import com.melmetec.tchats.App;
import com.melmetec.tchats.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Device and session helpers: screen units, the user logged in (ids, login parameters, keys),
 * the state of the app (in front, the screen on top, the network) and the version.
 */
public class DensityUtil {
	private static DensityUtil instance;

	public static synchronized DensityUtil getInstance() {
		if (instance == null) {
			instance = new DensityUtil();
		}
		return instance;
	}

	// ---------------------------------- screen units ----------------------------------

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	// ---------------------------------- the user logged in ----------------------------------

	public static long getCurrentUid() {
		return UserSession.getInstance().getUserId();
	}

	public static long getUserId() {
		return getCurrentUid();
	}

	public static long getCurrentUaId() {
		return getCurrentUid();
	}

	public static long getSelfUaId() {
		return getCurrentUid();
	}

	public static long getUAId() {
		return getCurrentUid();
	}

	public static long getUaid() {
		return getCurrentUid();
	}

	public static long getLocalUserId() {
		return getCurrentUid();
	}

	/** The host of a meeting this user starts: the user. */
	public static long getHostId() {
		return getCurrentUid();
	}

	/** The session and sequence of the stored login, as the form API's requests carry them. */
	public static LoginParam getLoginParam() {
		LoginParam param = new LoginParam();
		LoginResponse response = AppPreferences.getYunkangResponse();
		if (response != null && response.getData() != null && response.getData().getLgParam() != null) {
			param.setSession(response.getData().getLgParam().getSession());
			param.setSeq(response.getData().getLgParam().getSeq());
		}
		return param;
	}

	/** The session key of the connection to the message server. */
	public static String getSessionKey() {
		return CryptoHelper.getInstance().getSessionKey();
	}

	/** The user's private keys kept on the device. */
	public static ArrayList<KeyInfo> getKeyInfoList() {
		return AppPreferences.getKeyInfoList(getCurrentUid());
	}

	/** The key that passwords kept on this device are encrypted with: one per device and app. */
	public static String getEncryptKey() {
		String androidId = Settings.Secure.getString(App.appContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return App.appContext.getPackageName() + (androidId == null ? "" : androidId);
	}

	/** A text message's content encrypted with the message key (type 1), as Base64. */
	public static String encryptContent(String text) {
		if (text == null) {
			return "";
		}
		byte[] encrypted = CryptoHelper.getInstance().encrypt(1, text.getBytes());
		return encrypted == null ? "" : Base64Util.encode(encrypted);
	}

	public static String buildEncryptContent(ChatMessage message) {
		return encryptContent(message.getMessageContent());
	}

	// ---------------------------------- the device and the app ----------------------------------

	public static String getImei(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean hasPermission(Activity activity, String permission) {
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean canDrawOverlays(Context context) {
		return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getNetworkType(Context context) {
		return NetworkUtils.getNetworkType(context);
	}

	public boolean isNetworkConnected() {
		return NetworkUtils.isNetworkAvailable(App.appContext);
	}

	/** Good enough for a video call: Wi-Fi or 4G. */
	public static boolean isNetworkGood() {
		String type = NetworkUtils.getNetworkType(App.appContext);
		return "WIFI".equals(type) || "4G".equals(type);
	}

	/** Video calls can be made: the network is good enough. */
	public static boolean isEnabled() {
		return isNetworkGood();
	}

	/** The user switched message notices off. */
	public static boolean isNotificationBlocked() {
		return !AppPreferences.isAllMsgSwitch();
	}

	/** A screen of the app is in front: the system ranks this process as the foreground one. */
	public static boolean isAppForeground() {
		ActivityManager manager = (ActivityManager) App.appContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null
				: manager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.pid == android.os.Process.myPid()
					|| App.appContext.getPackageName().equals(process.processName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public static boolean isAppOnForeground() {
		return isAppForeground();
	}

	/** The screen in front is of the class named. */
	public static boolean isActivityOnTop(Context context, String className) {
		Activity top = ActivityStack.getInstance().currentActivity();
		return isAppForeground() && top != null && top.getClass().getName().equals(className);
	}

	public static boolean isTopActivity(Context context, String className) {
		return isActivityOnTop(context, className);
	}
}
