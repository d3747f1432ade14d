/*
 * Reports a meeting number to the conf setLineStatus endpoint and reads the reply as a plain
 * BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLineStatusRequest extends BaseVolleyRequest {

	private String meetingNum;
	
	public SetLineStatusRequest(
			String meetingNum,
			VolleyResponseContent responseContent) {
		super(responseContent);
		this.meetingNum = meetingNum;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// meetingNum is a String, and org.json's put removes the key when the value is null,
			// so a null number is sent as a missing field rather than a JSON null.
			param.put("meetingNum", meetingNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/conf/setLineStatus");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, BaseResponse.class);
	}

}
