/*
 * A Volley request that sends a JSONObject as the raw body and parses the reply as a JSONObject.
 * The constructor records the URL and parameters both as an analytics event and as a debug log
 * line before the request is queued. getBody and getHeaders adjust the inherited behaviour so that
 * an empty parameter object sends no body and the header map can be changed.
 */
package com.melmetec.tchat.http.ss;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchats.App;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * volley json格式
 *
 */
public class JsonFormRequest extends JsonObjectRequest {

    private final JSONObject _params;

    @Override
	public String getBodyContentType() {
		// The charset comes from getParamsEncoding, which is UTF-8 by default in Volley.
		return "application/json; charset=" + getParamsEncoding();
	}

    public JsonFormRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The parent receives null, so it holds no body; getBody below serialises _params instead.
        super(method, url, (JSONObject) null, listener, errorListener);

        HashMap map = new HashMap();
        String description = null;
        if (jsonRequest != null) {
            description = "Request_url:["+url+"]" + "," +"params" + ":" + jsonRequest.toString(); // 事件对应的描述
        } else {
            description = "Request_url:["+url+"]" + "," +"params" + ":" + "[null]";
        }
        map.put("yk_volley", description);
        MobclickAgent.onEvent(App.appContext, "yk_volley", map);
        
        String tag = "volley";
        StringBuilder builder = new StringBuilder();
      
        String uri = "接口："+"["+url+"] ";
        String params = "-> "+"请求参数 ";
		String result = (jsonRequest != null) ? jsonRequest.toString() : "[null]";
		Logger.d(tag,builder.append(uri).append(params).append("--> ").append(result).toString());
        this._params = jsonRequest;
    }

    @Override
    public byte[] getBody() {
        // An empty object {} sends no body, the same as null.
        return this._params != null && this._params.length() > 0 ? this._params.toString().getBytes() : null;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        return super.parseNetworkResponse(response);
    }

    @Override
    public Map<String,String> getHeaders() throws AuthFailureError {
    	Map<String,String> headers =  super.getHeaders();
    	// Volley's default headers are an empty immutable map, so any empty map is swapped for a
    	// HashMap that callers can add entries to.
    	if(headers==null || headers.equals(Collections.emptyMap())){
    		headers = new HashMap<String,String>();
    	}
    	return headers;
    } 

}
