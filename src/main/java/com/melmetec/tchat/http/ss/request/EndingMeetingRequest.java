/*
 * Ends a conference by posting its id, along with the login fields from the base class, to the
 * end-meeting endpoint and reading the reply as a BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结束会议请求
 */
public class EndingMeetingRequest extends BaseVolleyRequest {

	private String confid;

	public EndingMeetingRequest(String confid, VolleyResponseContent volleyResponseContent) {
		super(volleyResponseContent);
		this.confid = confid;
	}

	@Override
	public JSONObject getExtraParam(JSONObject jsonObject) {
		try {
			// The body matches the rejoin request key for key; the two differ only in the endpoint
			// returned by getURL().
			jsonObject.put("confid", confid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL(SsHttpManagerConstants.ENDING_MEETING);
	}

	@Override
	public BaseResponse parseResponse(String response) {
		return (BaseResponse) WiJsonTools.json2BeanObject(response, BaseResponse.class);
	}

}
