/*
 * Records the last WebView load failure and routes its error code to one of the
 * OnErrorBeDealtCallback methods. Connection and timeout codes call onConnectError with a fixed
 * network message, host lookup calls on404Error with its description, and the other listed codes
 * call otherError with a code-and-description string. Codes not listed are only logged and
 * recorded.
 */
package com.melmetec.tchats.ss.web;

import android.util.Log;
import android.webkit.WebViewClient;

/**
 * Web错误页面处理帮助类。
 */
public class WebErrorHelper {
	private boolean hasError = false;
	private String failingUrl;

	/**
	 * 获取失败URL.
	 * @return
	 */
	public String getFailingUrl() {
		return failingUrl;
	}

	/**
	 * 是否含有错误.
	 * @return
	 */
	public boolean hasError() {
		return hasError;
	}

	/**
	 * failingUrl and hasError are updated before the switch, for any code; nothing in this class
	 * sets hasError back to false.
	 */
	public void onReceivedError(int errorCode, String failingUrl) {
		Log.v("web", "onReceivedError-------> " + errorCode);
		this.failingUrl = failingUrl;
		hasError = true;
		switch (errorCode) {
		case WebViewClient.ERROR_AUTHENTICATION:
			onServiceError("ERROR_-4,用户身份验证失败");
			break;
		case WebViewClient.ERROR_BAD_URL:
			onHTMLError("ERROR_-12,不正确的URL");
			break;
		case WebViewClient.ERROR_CONNECT:
			onConnectError("ERROR_-6,无法连接到服务器");
			break;
		case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
			onServiceError("ERROR_-11,执行SSL握手协议时失败");
			break;
		case WebViewClient.ERROR_FILE:
			onGenericError("ERROR_-13,资源文件有误");
			break;
		case WebViewClient.ERROR_FILE_NOT_FOUND:
			onServiceError("ERROR_-14,未找到资源文件");
			break;
		case WebViewClient.ERROR_HOST_LOOKUP:
			on404Error("ERROR_-2,找不到网页");
			break;
		case WebViewClient.ERROR_IO:
			onServiceError("ERROR_-7,往服务器读写流时出错");
			break;
		// Proxy authentication failures report the same message as plain authentication failures.
		case WebViewClient.ERROR_PROXY_AUTHENTICATION:
			onServiceError("ERROR_-4,用户身份验证失败");
			break;
		case WebViewClient.ERROR_REDIRECT_LOOP:
			onHTMLError("ERROR_-9,重定向过多");
			break;
		case WebViewClient.ERROR_TIMEOUT:
			onConnectError("ERROR_-8,连接超时");
			break;
		case WebViewClient.ERROR_TOO_MANY_REQUESTS:
			onHTMLError("ERROR_-15,页面请求过多");
			break;
		case WebViewClient.ERROR_UNKNOWN:
			onGenericError("ERROR_-1,一般错误");
			break;
		case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
			onHTMLError("ERROR_-3,不支持的Scheme类型");
			break;
		case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
			onHTMLError("ERROR_-10,不支持的URI");
			break;
		}
	}
	
	private void onGenericError(String errorCode){
		Log.v("web", "-------> " + errorCode);
		if(callback != null)
			callback.otherError(errorCode);
	}
	
	private void onHTMLError(String errorCode){
		Log.v("web", "-------> " + errorCode);
		if(callback != null)
			callback.otherError(errorCode);
	}
	
	private void onServiceError(String errorCode){
		Log.v("web", "-------> " + errorCode);
		if(callback != null)
			callback.otherError(errorCode);
	}
	
	/**
	 * The passed text is only logged; the callback always receives CONNECT_ERROR_STRING instead.
	 */
	private void onConnectError(String errorCode){
		Log.v("web", "-------> " + errorCode);
		if(callback != null)
			callback.onConnectError(CONNECT_ERROR_STRING);
	}
	
	private void on404Error(String desc){
		Log.v("web", "-------> " + desc);
		if(callback != null)
			callback.on404Error(desc);
	}

	private static final String CONNECT_ERROR_STRING = "当前网络环境较差\n请您检查网络设置";

	/**
	 * Optional; while null each handler only logs.
	 */
	private OnErrorBeDealtCallback callback;

	/**
	 * OnErrorBeDealtCallback接口回调.
	 */
	public interface OnErrorBeDealtCallback{
		/**
		 * 处理关于错误的回调.
		 * @param error 错误描述.
		 */
		void onConnectError(String error);
		/**
		 * 处理404错误.
		 * @param error 相关描述.
		 */
		void on404Error(String error);
		
		/**
		 * 其他错误.
		 * @param error
		 */
		void otherError(String error);
	}

	/**
	 * 添加错误处理回调.
	 * @param callback
	 */
	public void AddOnErrorBeDealtCallback(OnErrorBeDealtCallback callback){
		this.callback = callback;
	}
}
