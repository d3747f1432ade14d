/*
 * Fetches the addresses of feature entry points; it adds no keys of its own, so the body is just
 * the base login fields, and the reply is bound to GetFunAddrResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.GetFunAddrResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONObject;

/**
 * 获取功能入口访问地址
 */
public class GetFunAddrRequest extends BaseVolleyRequest {

	public GetFunAddrRequest(VolleyResponseContent volleyResponseContent) {
		super(volleyResponseContent);
	}

	@Override
	public JSONObject getExtraParam(JSONObject jsonObject) {
		// Returns the object untouched, so without a stored login the posted body is empty.
		return jsonObject;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/httpAddress/getfunAddr");
	}

	@Override
	public GetFunAddrResponse parseResponse(String response) {
		return (GetFunAddrResponse) WiJsonTools.json2BeanObject(response, GetFunAddrResponse.class);
	}
}
