/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry of the SDK. initial() makes the three managers and reports onInitialized; login() signs any
 * valid account in (a sign-in service is not rebuilt) and reports the connect state; meetings run
 * in-process in ECMeetingManager. Every callback is posted to the main thread, as the SDK does.
 */
public class ECDevice {

	public enum ECConnectState { CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED }

	public enum NotifyMode { NOT_NOTIFY, IN_NOTIFY }

	public interface InitListener {
		void onInitialized();
		void onError(Exception exception);
	}

	public interface OnECDeviceConnectListener {
		void onConnect();
		void onDisconnect(ECError error);
		void onConnectState(ECConnectState state, ECError error);
	}

	public interface OnLogoutListener {
		void onLogout();
	}

	static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static Context context;
	private static boolean initialized;
	private static String userId;
	private static ECMeetingManager meetingManager;
	private static ECVoIPCallManager callManager;
	private static ECVoIPSetupManager setupManager;
	private static ECNotifyOptions notifyOptions;
	private static PendingIntent pendingIntent;
	private static boolean receiveAllOfflineMsg;
	private static OnChatReceiveListener chatReceiveListener;
	private static OnECDeviceConnectListener connectListener;

	public static void initial(Context ctx, final InitListener listener) {
		if (ctx == null) {
			listener.onError(new IllegalArgumentException("context is null"));
			return;
		}
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		meetingManager = new ECMeetingManager();
		callManager = new ECVoIPCallManager();
		setupManager = new ECVoIPSetupManager(context);
		initialized = true;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitialized();
			}
		});
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/** Drops the managers; a meeting still joined is left. */
	public static void unInitial() {
		if (meetingManager != null && userId != null) {
			meetingManager.leaveAll(userId);
		}
		initialized = false;
		userId = null;
		meetingManager = null;
		callManager = null;
		setupManager = null;
	}

	public static void login(ECInitParams params) {
		if (!initialized) {
			throw new IllegalStateException("ECDevice is not initialized");
		}
		final boolean valid = params != null && params.validate();
		if (valid) {
			userId = params.getUserid();
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (connectListener == null) {
					return;
				}
				if (valid) {
					connectListener.onConnect();
					connectListener.onConnectState(ECConnectState.CONNECT_SUCCESS, ECError.ok());
				} else {
					connectListener.onConnectState(ECConnectState.CONNECT_FAILED, new ECError(171130, "invalid login params"));
				}
			}
		});
	}

	public static void logout(NotifyMode mode, final OnLogoutListener listener) {
		if (meetingManager != null && userId != null) {
			meetingManager.leaveAll(userId);
		}
		userId = null;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLogout();
				}
			}
		});
	}

	/** The account signed in, or null. */
	public static String getUserId() {
		return userId;
	}

	static Context getContext() {
		return context;
	}

	public static ECMeetingManager getECMeetingManager() {
		return meetingManager;
	}

	public static ECVoIPCallManager getECVoIPCallManager() {
		return callManager;
	}

	public static ECVoIPSetupManager getECVoIPSetupManager() {
		return setupManager;
	}

	public static void setNotifyOptions(ECNotifyOptions options) {
		notifyOptions = options;
	}

	/** The activity started for an incoming call. */
	public static void setPendingIntent(PendingIntent intent) {
		pendingIntent = intent;
	}

	public static PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	public static void setReceiveAllOfflineMsgEnabled(boolean enabled) {
		receiveAllOfflineMsg = enabled;
	}

	public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
		chatReceiveListener = listener;
	}

	public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
		connectListener = listener;
	}
}
