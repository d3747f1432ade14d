/*
 * Defines a Volley POST request that returns a JSON object and carries an integer type so callers
 * can tell apart responses that arrive together. On success, parseNetworkResponse adds "type" and
 * "seq" (the request tag) into the parsed JSON before Volley hands it to the response listener. On
 * failure, deliverError sends the type and tag to the TchatListener. The request body is the
 * parameter map encoded as a form, and the headers come from one static map shared by every
 * request.
 */
package com.melmetec.tchat.http.bean;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.http.HttpManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 封装一个自己的请求Request类型，这个类型跟正常的没什么两样的，
 * 最重要的是它里面定义一个type属性，标识它是属于哪个请求
 * 定义type的原因是：因为请求之后回调的 时候，有可能有多个请求在同一时刻发送出去，回调的时候不能够准确的判断到底是哪个请求返回来的结果
 * 所以我们就在这设置了这个type，标识
 * 
 */
public class TchatRequest extends Request<JSONObject> {

	/**
	 * Static, so the headers are the same object for every TchatRequest; a change made through
	 * getmHeader or setmHeader affects all requests, including ones already queued.
	 */
	private static Map<String, String> mHeader = new HashMap<String, String>();
	private Map<String, String> paramMap;
	private Response.Listener<JSONObject> mRespnoseListener; // 正常response的监听器
	private TchatListener mErrorLisener; // 用TchatListener来覆盖ErrorListener,
											// 主要作用是加上一个type参数，用来标识出当前是哪个请求返回的结果
	private int type; // 标识该请求的唯一标识

	static {
		// The shared header map starts with only this Charset entry.
		mHeader.put("Charset", "UTF-8");
	}

	/**
	 * 
	 * @param url
	 * @param respnoseListener
	 * @param errorListener
	 * @param paramMap
	 * @param type
	 */
	public TchatRequest(String url, Response.Listener<JSONObject> respnoseListener, TchatListener errorListener,
			Map<String, String> paramMap, int type) {
		// The method is always POST. Volley keeps the listener as its own error listener, but
		// deliverError is overridden below so the extended callback is used instead.
		super(Method.POST, url, errorListener);
		this.mRespnoseListener = respnoseListener;
		this.mErrorLisener = errorListener;
		this.paramMap = paramMap;
		this.type = type;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeader;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return paramMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result = null;
		try {
			// Decodes the body with the charset named in the response headers; an unknown charset
			// leads to the ParseError branch below.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			JSONObject j = new JSONObject(jsonString);
			// This overwrites any "type" key the server sent. For example, {"code":0} with type 7
			// and tag "s1" becomes {"code":0,"type":7,"seq":"s1"}. A null tag means no "seq" key,
			// because org.json's put with a null value removes the key.
			j.put("type", type); // 回调的时候传入一个type标识
			j.put("seq", getTag()); // 回调的时候传入seq标识
			// Cache metadata is read from the response headers so Volley's cache rules apply to
			// this response.
			result = Response.success(j, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException e) {
			// A body that is not a JSON object goes to the error path, so deliverError runs
			// instead of deliverResponse.
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		logd("deliverResponse " + getSequence());
		// Runs on Volley's delivery thread; the listener receives the JSON with type and seq
		// already added.
		mRespnoseListener.onResponse(response);
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		// With a null or empty parameter map no body is sent at all, rather than an empty one.
		if (params != null && params.size() > 0) {
			return encodeParameters(params, getParamsEncoding());
		}
		return null;
	}

	/**
	 * Encodes the parameters in URL form: {a=1, b="x y"} becomes "a=1&b=x+y&". URLEncoder turns
	 * spaces into '+'. The pair order follows the map's iteration order.
	 */
	private static byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
				// Every pair, including the last, is followed by '&', so the body always ends with
				// '&' when it is not empty.
				encodedParams.append('&');
			}
			return encodedParams.toString().getBytes(paramsEncoding);
		} catch (UnsupportedEncodingException uee) {
			// Turns the checked exception into an unchecked one, so an unsupported encoding makes
			// getBody fail instead of sending a partial body.
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	public void printMap(Map<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
		}
	}
	
	public void logd(String msg) {
        Logger.d(HttpManager.TAG, "[TchatRequest]" + msg);
    }
	
	@Override
	public void deliverError(VolleyError error) {
		logd("deliverError getSequence "+getSequence());
		// The tag passed here matches the "seq" value added on success, so both callbacks identify
		// the request the same way.
		mErrorLisener.onErrorResponse(error, type, getTag());
	}

	public Map<String, String> getParamMap() {
		return paramMap;
	}

	public static Map<String, String> getmHeader() {
		return mHeader;
	}

	public Response.Listener<JSONObject> getmRespnoseListener() {
		return mRespnoseListener;
	}

	public TchatListener getmErrorLisener() {
		return mErrorLisener;
	}

	public int getType() {
		return type;
	}

	public void setParamMap(Map<String, String> paramMap) {
		this.paramMap = paramMap;
	}

	/**
	 * This replaces the header map for all requests created afterwards and for any request whose
	 * headers have not yet been read.
	 */
	public static void setmHeader(Map<String, String> mHeader) {
		TchatRequest.mHeader = mHeader;
	}

	public void setmRespnoseListener(Response.Listener<JSONObject> mRespnoseListener) {
		this.mRespnoseListener = mRespnoseListener;
	}

	public void setmErrorLisener(TchatListener mErrorLisener) {
		this.mErrorLisener = mErrorLisener;
	}

	public void setType(int type) {
		this.type = type;
	}

}
