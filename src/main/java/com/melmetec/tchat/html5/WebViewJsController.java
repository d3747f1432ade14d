/*
 * Receives calls from page JavaScript and dispatches them to JsBridgeHandler by numeric codes.
 * jsGetData parses the operation and data-type strings and stores the page's params and callback
 * name, which stay readable through the getters. It then routes operation 1 to
 * handleAppInfoOperation, 2 to handleLocalInfoOperation and 3 to handleCryptOperation, each of
 * which switches on the data type. The constructor initialises the shared JsBridgeHandler with the
 * activity, this controller and the view. Each request overwrites the stored params and callback,
 * so they always describe the latest call.
 */
package com.melmetec.tchat.html5;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.melmetec.tchat.chat.JsBridgeHandler;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchats.WebViewActivity;

public class WebViewJsController {
	
	private String jsParams;
	
	private String jsCallBack;
	
	private WebViewActivity context;

	
	public WebViewJsController(Context context, TchatWebView mWebView) {

		// The cast throws ClassCastException for any context that is not a WebViewActivity.
		this.context = (WebViewActivity) context;
		
		//控制初始化在此！
		JsBridgeHandler.getInstance().init((WebViewActivity)context, this, mWebView);
	}

	@JavascriptInterface
	public void jsGetData(String operationType, String dataType, String params,
			String callBack) {

		int operation = StringUtil.toInt(operationType);
		
		int dataTypeAction = StringUtil.toInt(dataType);

		// If either code is zero or below after StringUtil.toInt, the request is logged and
		// ignored.
		if (operation <= 0 || dataTypeAction <= 0) {

			Logger.error("WebViewClient", "WebViewJsController-->jsGetData--> operation type errror," 
					+ "operationType = " + operationType + ","
					+ "dataType = " + dataType);
			
			return;
		}
		
		// Stored before dispatch so both values are already in place while the chosen
		// JsBridgeHandler method runs.
		handleParams(params,callBack);
		
		handleOperation(operation, dataTypeAction);
	}
	
	/**
	 * 由于H5对于拍照功能，回调到Android占用的参数有两个，所以此处为了方便进行参数控制而提供该方法。
	 * 
	 * @param params
	 * @param callBack
	 */
    @JavascriptInterface
    public void jsGetCameraData(String params,String callBack){
	
	 // Forwarded as operation 2, data type 2, which handleLocalInfoOperation routes to openCamera;
	 // params goes through as null, and only the callback is kept.
	 jsGetData("2", "2", null, callBack);
    }

	/**
	 * 处理操作类型
	 * 
	 * @param operationType
	 * @param dataTypeAction
	 */
	private void handleOperation(int operationType, int dataTypeAction) {

		// For jsGetData("3", "2", ...), operation 3 reaches handleCryptOperation and data type 2
		// calls encryptText.
		switch (operationType) {
		case 1:
			this.handleAppInfoOperation(dataTypeAction);
			break;
		case 2:
			this.handleLocalInfoOperation(dataTypeAction);
			break;
		case 3:
			this.handleCryptOperation(dataTypeAction);
			break;
		default:
			Logger.error("WebViewClient",
					"WebViewJsController-->handleOperation--> operation type errror," + "operationType = "
							+ operationType + "," + "dataType = "
							+ dataTypeAction);
			break;
		}

	}

	/**
	 * 处理应用信息操作
	 * 
	 * @param dataTypeAction
	 */
	private void handleAppInfoOperation(int dataTypeAction) {

		// The range check accepts 1 to 7, but only 1 to 5 and 7 have cases, so 6 passes the check
		// and does nothing.
		if (dataTypeAction < 1
				|| dataTypeAction > 7) {

			Logger.error("WebViewClient",
					"WebViewJsController-->handleAppInfoOperation--> dataTypeAction errror,"
							+ "dataTypeAction = " + dataTypeAction);

			return;
		}

		switch (dataTypeAction) {
		case 1:

			JsBridgeHandler.getInstance().getDeviceInfo();

			break;

		case 2:

			JsBridgeHandler.getInstance().getBatteryInfo();

			break;

		case 3:

			JsBridgeHandler.getInstance().getNetworkState();

			break;
		case 4:

			JsBridgeHandler.getInstance().getAppName();

			break;
		case 7:

			JsBridgeHandler.getInstance().getAppVersion();

			break;
		case 5:

			JsBridgeHandler.getInstance().getAppInfo();
			
			break;

		default:
			break;
		}

	}

	/**
	 * 处理本地数据操作
	 * 
	 * @param dataTypeAction
	 */
	private void handleLocalInfoOperation(int dataTypeAction) {

		// Accepts 1 to 5, but only 1 and 2 trigger an action; 3 to 5 fall to default and do
		// nothing.
		if (dataTypeAction < 1
				|| dataTypeAction > 5) {

			Logger.error("WebViewClient",
					"WebViewJsController-->handleAppInfoOperation--> dataTypeAction errror,"
							+ "dataTypeAction = " + dataTypeAction);

			return;
		}

		switch (dataTypeAction) {
		case 1:

			JsBridgeHandler.getInstance().getLocalData();

			break;

		case 2:

			JsBridgeHandler.getInstance().openCamera();

			break;

		default:
			break;
		}
	}

	/**
	 * 处理加密相关的操作
	 * 
	 * @param dataTypeAction
	 */
	private void handleCryptOperation(int dataTypeAction) {

		// Accepts 1 to 4, and each of these values maps to one crypto action.
		if (dataTypeAction < 1
				|| dataTypeAction > 4) {

			Logger.error("WebViewClient",
					"WebViewJsController-->handleAppInfoOperation--> dataTypeAction errror,"
							+ "dataTypeAction = " + dataTypeAction);

			return;
		}

		switch (dataTypeAction) {
		case 1:

			JsBridgeHandler.getInstance().getCryptoKey();

			break;
		case 2:

			JsBridgeHandler.getInstance().encryptText();

			break;
		case 3:

			JsBridgeHandler.getInstance().decryptText();

			break;
		case 4:

			JsBridgeHandler.getInstance().signText();

			break;

		default:
			break;
		}

	}
	
	private void handleParams(String jsParams,String jsCallBack) {
		
		// Every request replaces both values, so a call without params leaves null here rather
		// than the previous request's params.
		this.jsParams = null;
		
		this.jsCallBack = null;
		
		this.setJsParams(jsParams);
		
		this.setJsCallBack(jsCallBack);
		
	}
	
	public String getJsCallBack() {
		return jsCallBack;
	}

	public void setJsCallBack(String jsCallBack) {
		this.jsCallBack = jsCallBack;
	}

	public String getJsParams() {
		return jsParams;
	}

	public void setJsParams(String jsParams) {
		this.jsParams = jsParams;
	}
	
	
	public void release(){
		
		// Clears the activity reference and the stored request data; the JsBridgeHandler set up in
		// the constructor is left unchanged.
		context = null;
		jsCallBack = null;
		jsParams = null;
	}
}
