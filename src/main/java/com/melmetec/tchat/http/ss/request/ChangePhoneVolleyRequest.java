/*
 * Changes the account's phone number. phone and the verification code are added to the base
 * parameters and posted to the changePhone path on the root host; the reply is parsed as a
 * ChangePhoneResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.ChangePhoneResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moves the signed-in account to a new phone number, proven by the code sent to it.
 */
public class ChangePhoneVolleyRequest extends BaseVolleyRequest {

	private String phone;
	private String code;

	public ChangePhoneVolleyRequest(String phone, String code, VolleyResponseContent responseContent) {
		super(responseContent);
		this.phone = phone;
		this.code = code;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// Both values go out as strings. A null for either drops that key from the request, as
			// JSONObject.put does with null values.
			param.put("phone", phone);
			param.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memacct/changePhone");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, ChangePhoneResponse.class);
	}
}
