/*
 * Asks for the member status of a conference identified by its meeting number, posting it with the
 * login fields to a fixed path.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetConfusrStatusResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class GetConfusrStatusRequest extends BaseVolleyRequest {
	private String meetingNum;

	public GetConfusrStatusRequest(String meetingNum, VolleyResponseContent volleyResponseContent) {
		super(volleyResponseContent);
		this.meetingNum = meetingNum;
	}

	@Override
	public JSONObject getExtraParam(JSONObject jsonObject) {
		try {
			jsonObject.put("meetingNum", meetingNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/conf/getConfusrStatus");
	}

	@Override
	public BaseResponse parseResponse(String response) {
		// The declared return type is BaseResponse but the JSON is bound to
		// GetConfusrStatusResponse, so a callback must cast the result to reach the status data.
		return (BaseResponse) WiJsonTools.json2BeanObject(response, GetConfusrStatusResponse.class);
	}

}
