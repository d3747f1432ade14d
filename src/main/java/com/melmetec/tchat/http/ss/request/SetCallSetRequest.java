/*
 * Sends one integer flag to the memacct setCallType endpoint and reads the reply as a plain
 * BaseResponse. Each override fills one hook of BaseVolleyRequest: getExtraParam adds the flag to
 * the object it is given, getURL names the endpoint, and parseResponse maps the reply text.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCallSetRequest extends BaseVolleyRequest {

	private int flag;
	
	public SetCallSetRequest(
			int flag,
			VolleyResponseContent responseContent) {
		super(responseContent);
		this.flag = flag;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			param.put("flag", flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memacct/setCallType");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, BaseResponse.class);
	}

}
