package com.melmetec.tchat.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.melmetec.tchat.controller.CryptoHelper;
import com.melmetec.tchat.html5.Html5CryptosystemController;
import com.melmetec.tchat.html5.TchatWebView;
import com.melmetec.tchat.html5.WebViewJsController;
import com.melmetec.tchat.http.bean.AuthorHeader;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.html5.DecryInfor;
import com.melmetec.tchat.message.html5.EncryInfor;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.CameraHelper;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a web page's jsGetData calls (WebViewJsController): the device, battery, network, app,
 * the user's data, and the page crypto (Html5CryptosystemController). Each answer is a JSON text
 * handed to the page's callback function: javascript:callback('json').
 */
public class JsBridgeHandler {
	private static final String TAG = "WebViewClient";
	private static JsBridgeHandler instance;

	private WebViewActivity activity;
	private WebViewJsController jsController;
	private TchatWebView webView;

	public static synchronized JsBridgeHandler getInstance() {
		if (instance == null) {
			instance = new JsBridgeHandler();
		}
		return instance;
	}

	public void init(WebViewActivity activity, WebViewJsController jsController, TchatWebView webView) {
		this.activity = activity;
		this.jsController = jsController;
		this.webView = webView;
	}

	// ---------------------------------- app information ----------------------------------

	public void getDeviceInfo() {
		reply(object("brand", Build.BRAND, "model", Build.MODEL, "os", "Android", "osVersion",
				Build.VERSION.RELEASE, "deviceId", DensityUtil.getImei(context())));
	}

	public void getBatteryInfo() {
		Intent battery = context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		reply(object("level", String.valueOf(level < 0 || scale <= 0 ? -1 : level * 100 / scale), "charging",
				String.valueOf(status == BatteryManager.BATTERY_STATUS_CHARGING
						|| status == BatteryManager.BATTERY_STATUS_FULL)));
	}

	public void getNetworkState() {
		reply(object("connected", String.valueOf(NetworkUtils.isNetworkAvailable(context())), "type",
				NetworkUtils.getNetworkType(context())));
	}

	public void getAppName() {
		reply(object("appName", appName()));
	}

	public void getAppVersion() {
		reply(object("appVersion", DensityUtil.getVersionName(context())));
	}

	public void getAppInfo() {
		reply(object("appName", appName(), "appVersion", DensityUtil.getVersionName(context()), "packageName",
				context().getPackageName()));
	}

	// ---------------------------------- the user's data ----------------------------------

	/** The user logged in: id, nickname, phone, Yunkang ID and head image. */
	public void getLocalData() {
		LoginResponse login = AppPreferences.getYunkangResponse();
		if (login == null || login.getData() == null) {
			reply(object("login", "false"));
			return;
		}
		LoginResponse.LoginResponseData data = login.getData();
		reply(object("login", "true", "userId", String.valueOf(data.getUserId()), "nickName", data.getNickName(),
				"phone", data.getPhone(), "kxID", data.getKxID(), "headImg", data.getHeadImg()));
	}

	// ---------------------------------- crypto ----------------------------------

	public void getCryptoKey() {
		reply(object("key", AuthorHeader.getHttpKey()));
	}

	/** Encrypts the page's params text; the answer is {zip, key, data}. */
	public void encryptText() {
		EncryInfor result = Html5CryptosystemController.getInstance().encryptData(jsController.getJsParams());
		reply(result == null ? object("error", "encrypt failed") : WiJsonTools.bean2Json(result));
	}

	/** Decrypts the page's params ({zip, data}); the answer is {decryptData}. */
	public void decryptText() {
		DecryInfor result = Html5CryptosystemController.getInstance().decryptData(jsController.getJsParams());
		reply(result == null ? object("error", "decrypt failed") : WiJsonTools.bean2Json(result));
	}

	/** Signs the page's params text with the session key; the answer is {sign} (Base64). */
	public void signText() {
		String params = jsController.getJsParams();
		String key = CryptoHelper.getInstance().getSessionKey();
		byte[] signed = params == null || key == null ? null : CryptoHelper.getInstance().signData(key, params.getBytes());
		reply(signed == null ? object("error", "sign failed")
				: object("sign", com.melmetec.tchat.util.Base64Util.encode(signed)));
	}

	// ---------------------------------- pictures for the page ----------------------------------

	/** Takes a photo for the page; the answer comes in onActivityResult. */
	public void openCamera() {
		if (activity != null) {
			CameraHelper.openCamera(activity);
		}
	}

	/** Lets the user pick a picture for the page; false when there is no screen to ask from. */
	public boolean openAlbum() {
		if (activity == null) {
			return false;
		}
		CameraHelper.openGallery(activity);
		return true;
	}

	/** The photo taken or picture picked goes to the page as {path}; cancelled gives {path:""}. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CameraHelper.REQUEST_CAMERA) {
			reply(object("path", resultCode == android.app.Activity.RESULT_OK ? CameraHelper.photoPath : ""));
		} else if (requestCode == CameraHelper.REQUEST_PICK_IMAGE) {
			android.net.Uri picked = data == null ? null : data.getData();
			reply(object("path", resultCode == android.app.Activity.RESULT_OK && picked != null ? picked.toString() : ""));
		}
	}

	/** Lets go of the page and its screen. */
	public void release() {
		activity = null;
		jsController = null;
		webView = null;
	}

	// ---------------------------------- answering ----------------------------------

	private Context context() {
		return activity != null ? activity : com.melmetec.tchats.App.appContext;
	}

	private String appName() {
		return context().getApplicationInfo().loadLabel(context().getPackageManager()).toString();
	}

	private static String object(String... pairs) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				json.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
			}
		} catch (JSONException e) {
			Logger.error(TAG, "JsBridgeHandler: " + e);
		}
		return json.toString();
	}

	/** Calls the page's callback with the answer, on the page's thread. */
	private void reply(String json) {
		final TchatWebView view = webView;
		final String callback = jsController == null ? null : jsController.getJsCallBack();
		if (view == null || callback == null || callback.length() == 0) {
			Logger.error(TAG, "JsBridgeHandler: no page to answer");
			return;
		}
		final String script = "javascript:" + callback + "('" + json.replace("\\", "\\\\").replace("'", "\\'") + "')";
		view.post(new Runnable() {
			@Override
			public void run() {
				view.loadUrl(script);
			}
		});
	}
}
