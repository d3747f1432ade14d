/*
 * Sends an edit to an existing meeting. getExtraParam adds the meeting id, topic, new time and
 * comma-joined lists of removed and added user ids to the JSON object passed in. getURL supplies
 * the endpoint, and parseResponse maps the reply into AppointCallDetailResponse. If a
 * JSONException occurs, its stack trace is printed and the partly filled object is still returned.
 */
package com.melmetec.tchats.appointcall;

import android.util.Log;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.bean.MeetingInfo;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.util.WiJsonTools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 编辑会议
 */
public class AppointCallEditRequest extends BaseVolleyRequest {

    private MeetingInfo meetingInfo;

    public AppointCallEditRequest(MeetingInfo meeting, VolleyResponseContent response) {
        super(response);
        this.meetingInfo = meeting;

    }

    @Override
    public JSONObject getExtraParam(JSONObject jsonObject) {
        try {
            // Fills the JSON object passed in by the base request rather than a new one, so any
            // keys it already holds are kept.
            jsonObject.put("confid", meetingInfo.getConfid());
            jsonObject.put("topic", meetingInfo.getTopic());
            jsonObject.put("newTime", meetingInfo.getReqTime());
            jsonObject.put("delUid", joinIds(meetingInfo.getDel())); // list to string, split by commas
            jsonObject.put("addUid", joinIds(meetingInfo.getAdd()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    
    /**
     * Joins the members' UAIds with commas and no trailing comma: ids 12 and 34 give "12,34", one
     * id gives "12", and an empty list gives an empty string.
     */
    private String joinIds(List<CommonUserInfo> memberList) {
    	StringBuilder sb = new StringBuilder();
		for (int i = 0; i < memberList.size(); i++) {
			sb.append(memberList.get(i).getUAId());
			if (i != (memberList.size() - 1)) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

    @Override
    public String getURL() {
        return SsHttpManagerConstants.getURL("HealthComm/conf/editConf");
    }

    @Override
    public BaseResponse parseResponse(String response) {
        // Logs the raw reply at debug level before parsing.
        Log.d("chengjing", response);
        return (BaseResponse) WiJsonTools.json2BeanObject(response, AppointCallDetailResponse.class);
    }

    /**
     * Reply bean whose public fields carry the same names as the keys sent, plus status and
     * message.
     */
    public static class AppointCallDetailResponse extends BaseResponse {
        public String status;
        public String message;
        public String confid;
        public String topic;
        public String newTime;
        public String delUid;
        public String addUid;

    }

}
