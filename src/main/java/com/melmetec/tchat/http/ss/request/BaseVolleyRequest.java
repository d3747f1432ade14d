/*
 * Base for the app's JSON POST calls: a subclass supplies its path, extra body keys and a parser,
 * and send() builds a request that carries the stored login's userId and lgParam plus those keys.
 * On a reply the body is logged, an analytics event is recorded, requestFinish() runs, the text is
 * parsed, a local token-failure intent is broadcast when the parsed reply says so, and the result
 * goes to the callback. Failures take the same logging path and end in responseFail().
 */
package com.melmetec.tchat.http.ss.request;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.JsonFormRequest;
import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchats.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * volley请求 基类
 */
public abstract class BaseVolleyRequest {

	/**
	 * 超时时间 10秒
	 */
	private static final int MY_SOCKET_TIMEOUT_MS = 10 * 1000;

	/**
	 * The callback may be null; both listeners check it before use, so a request can be sent for
	 * its side effects alone.
	 */
	public BaseVolleyRequest(VolleyResponseContent volleyResponseContent) {
		this.volleyResponseContent = volleyResponseContent;
	}

	public VolleyResponseContent volleyResponseContent;

	public interface VolleyResponseContent extends VolleyResponse {

	}

	/**
	 * 获取volley请求体
	 * @return
	 */
	public JsonFormRequest getRequest() {
		// URL and body are computed on each call, so a request built after the stored login
		// changes carries the new login data.
		JsonFormRequest jsonFormRequest = new JsonFormRequest(Method.POST, getURL(), getJSONObjectParams(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Logger.d("volley",
								"接口：[" + getURL() + "] -> onResponse() --> " + jsonObject.toString());
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("yk_volley", "onResponse_url:[" + getURL() + "] -> " + jsonObject.toString());
						MobclickAgent.onEvent(App.appContext, "yk_volley", map);
						// requestFinish() runs before parsing and before the callback, so a
						// subclass hook sees the request as done even if parsing then yields null.
						requestFinish();
						BaseResponse response = parseResponse(jsonObject.toString());
						// A null parse result skips the token check but is still passed to
						// responseSuccess, so callbacks must handle null.
						if (null != response && response.tokenFail()) {
							// 服务器返回token失败
							Intent tokenFailIntent = new Intent("com.melmetec.thcat.load.data.http_token_fail");
							LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(tokenFailIntent);
						}
						if (null != volleyResponseContent) {
							volleyResponseContent.responseSuccess(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logger.d("volley",
								"接口：[" + getURL() + "] -> onError() --> " + volleyError.toString());
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("yk_volley",
								"onResponse_VolleyError_url:[" + getURL() + "] -> " + volleyError.toString());
						MobclickAgent.onEvent(App.appContext, "yk_volley", map);
						requestFinish();
						if (null != volleyResponseContent) {
							volleyResponseContent.responseFail();
						}
					}
				});

		// 超时10秒，不重试
		jsonFormRequest.setRetryPolicy(
				new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 1.0f));
		return jsonFormRequest;
	}

	public void send() {
		// Each call builds a fresh request and queues it, so calling send() twice posts twice.
		HttpVolley.addRequest(BaseVolleyRequest.this.getRequest());
	}

	/**
	 * 获取jsonObject参数
	 * @return
	 */
	public JSONObject getJSONObjectParams() {
		JSONObject jsonObject = new JSONObject();
		LoginResponse loginResponse = AppPreferences.getYunkangResponse();
		// With no stored login an empty object is returned and getExtraParam is never called, so
		// subclass keys are not sent either; CheckAuthCodeRequest and GetNewVersionRequest
		// override this method to send their keys without login data.
		if (null != loginResponse) {
			try {
				jsonObject.put("userId", loginResponse.getData().getUserId());
				jsonObject.put("lgParam",
						new JSONObject(WiJsonTools.bean2Json(loginResponse.getData().getLgParam())));
				// Extra keys are added last, so a subclass key named userId or lgParam would
				// replace the login value; if reading the login data throws, the catch skips this
				// call and the body keeps only the keys set so far.
				getExtraParam(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	/**
	 * 获取额外的参数
	 * @param jsonObject
	 * @return
	 */
	public abstract JSONObject getExtraParam(JSONObject jsonObject);

	/**
	 * 获取请求的url地址
	 * @return
	 */
	public abstract String getURL();

	/**
	 * 解析返回的json字符串
	 * @param response
	 * @return
	 */
	public abstract BaseResponse parseResponse(String response);

	/**
	 * 请求完成之后调用
	 */
	public void requestFinish() {
	};

	/**
	 * 设备信息
	 */
	public class DeviceInfoParam {
		/**
		 * 平台名称
		 */
		private String platform = "";
		/**
		 * 版本号
		 */
		private String vernum = "";
		/**
		 * 系统版本
		 */
		private String osnum = "";
		/**
		 * 软件包名称
		 */
		private String bundleid = "";
		/**
		 * 设备名称
		 */
		private String devicename = "";

		public String getPlatform() {
			return platform;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public String getVernum() {
			return vernum;
		}

		public void setVernum(String vernum) {
			this.vernum = vernum;
		}

		public String getOsnum() {
			return osnum;
		}

		public void setOsnum(String osnum) {
			this.osnum = osnum;
		}

		public String getBundleid() {
			return bundleid;
		}

		public void setBundleid(String bundleid) {
			this.bundleid = bundleid;
		}

		public String getDevicename() {
			return devicename;
		}

		public void setDevicename(String devicename) {
			this.devicename = devicename;
		}
	}

}
