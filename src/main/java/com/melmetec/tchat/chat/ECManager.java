package com.melmetec.tchat.chat;

import com.melmetec.tchat.util.VideoSDKHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * The call SDK's side of the session: getting it makes sure the SDK is initialised and logged in
 * for the signed-in user, once.
 */
public class ECManager {

	private static ECManager instance;

	private ECManager() {
		if (!ECDevice.isInitialized()) {
			VideoSDKHelper.getInstance().login(ECInitParams.LoginMode.AUTO);
		}
	}

	public static synchronized ECManager getInstance() {
		if (instance == null) {
			instance = new ECManager();
		}
		return instance;
	}
}
