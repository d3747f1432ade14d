package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.CheckPhoneResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether phone is still free (not yet registered): the reply succeeds for a free number and carries the server's message for one in use. Sent without login.
 */
public class CheckPhoneVolleyRequest extends BaseVolleyRequest {

	private String phone;

	public CheckPhoneVolleyRequest(String phone, VolleyResponseContent responseContent) {
		super(responseContent);
		this.phone = phone;
	}

	@Override
	public JSONObject getJSONObjectParams() {
		return getExtraParam(new JSONObject());
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			param.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memacct/checkPhone");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, CheckPhoneResponse.class);
	}
}
