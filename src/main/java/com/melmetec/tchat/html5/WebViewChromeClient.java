package com.melmetec.tchat.html5;

import android.content.Context;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melmetec.tchat.log.Logger;

/**
 * The TchatWebView's chrome: lets pages ask for the location and show their alerts, and logs page
 * console messages. release() lets go of the screen once the view is destroyed.
 */
public class WebViewChromeClient extends WebChromeClient {
	private static final String TAG = "WebViewChromeClient";

	private Context context;

	public WebViewChromeClient(Context context) {
		this.context = context;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		callback.invoke(origin, true, false);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		if (context == null) {
			result.cancel();
			return true;
		}
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
		Logger.debug(TAG, consoleMessage.message());
		return true;
	}

	public void release() {
		context = null;
	}
}
