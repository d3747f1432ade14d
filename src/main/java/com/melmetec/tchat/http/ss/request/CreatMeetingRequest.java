/*
 * Creates a conference by adding start time, member list and topic to the base login body and
 * posting it to the create-meeting endpoint; the reply is read as a plain BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatMeetingRequest extends BaseVolleyRequest {
	private String topic;
	private String confMembers;
	private String confTime;

	public CreatMeetingRequest(String confTime, String confMembers, String topic,
			VolleyResponseContent volleyResponseContent) {
		super(volleyResponseContent);
		this.confTime = confTime;
		this.confMembers = confMembers;
		this.topic = topic;
	}

	@Override
	public JSONObject getExtraParam(JSONObject jsonObject) {
		try {
			// Values are sent as the caller's strings with no formatting or checks here, and
			// unlike the scheduled-call request no group id is included.
			jsonObject.put("confTime", confTime);
			jsonObject.put("confMembers", confMembers);
			jsonObject.put("topic", topic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL(SsHttpManagerConstants.CREAT_MEETING_INFO);
	}

	@Override
	public BaseResponse parseResponse(String response) {
		return (BaseResponse) WiJsonTools.json2BeanObject(response, BaseResponse.class);
	}

}
