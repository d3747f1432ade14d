/*
 * Sends a GET to a URL and gives the caller only the HTTP status code, wrapped in a BaseResponse.
 * Volley calls parseNetworkResponse for successful replies and deliverError for failures, and both
 * paths end in deliverResponse, so a 200 and a 404 alike reach responseSuccess with their code.
 */
package com.melmetec.tchat.http.ss;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.melmetec.tchat.http.ss.response.BaseResponse;

/**
 * 检查URL的GET请求，将HTTP状态码作为响应码返回
 */
public class CheckURLRequest extends Request<BaseResponse> {

	private VolleyResponse resonse;

	public CheckURLRequest(String url, VolleyResponse listener) {
		// 0: GET
		super(0, url, null);
		this.resonse = listener;
	}
	

	@Override
	protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {        	
		Response<BaseResponse> res = null;
		if(response != null){
			BaseResponse obj = new BaseResponse();
			// The status is stored as text, so 200 becomes "200"; the body is not read.
			obj.setResponseCode(String.valueOf(response.statusCode));
			res = Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
		}else{
			res = Response.error(new ParseError(new NullPointerException()));
		}
		return res;
	}

	@Override
	protected void deliverResponse(BaseResponse response) {
		// With no listener the result is dropped.
		if(resonse == null){
			return;
		}
		// A null response comes only from deliverError when no reply was received, and that is the
		// one case that reaches responseFail.
		if(response != null){
			resonse.responseSuccess(response);
		}else{
			resonse.responseFail();
		}
	}

	/**
	 * Volley reports an HTTP error status (e.g. 404) as an error; it is answered like any other
	 * status, with its code. Only a request that got no reply at all fails.
	 */
	@Override
	public void deliverError(VolleyError error) {
		if(error != null && error.networkResponse != null){
			BaseResponse obj = new BaseResponse();
			obj.setResponseCode(String.valueOf(error.networkResponse.statusCode));
			deliverResponse(obj);
		}else{
			deliverResponse(null);
		}
	}
	
	public void start(){
		// HttpVolley picks the queue from the URL scheme, and it throws IllegalStateException if
		// HttpVolley.init has not run.
		HttpVolley.addRequest(this);
	}
}
