package com.melmetec.tchat.http.bean;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 
 *  扩展Listener，添加一些参数，比如你的请求类型
 */
public interface TchatListener extends Response.ErrorListener {
	/**
	 * 出错后的回调接口，扩展传递参数，例如request类型等
	 * @param error
	 */
	public void onErrorResponse(VolleyError error, int type,Object obj);
}
