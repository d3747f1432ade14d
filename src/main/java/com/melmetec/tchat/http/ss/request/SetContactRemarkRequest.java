/*
 * Carries one remark change: the friend id and remark given to the constructor go into the JSON
 * body, and the reply is read as a bare BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the signed-in user's remark for a friend.
 */
public class SetContactRemarkRequest extends BaseVolleyRequest {

	private long friendId;
	private String remark;

	public SetContactRemarkRequest(long friendId, String remark, VolleyResponseContent responseContent) {
		super(responseContent);
		this.friendId = friendId;
		this.remark = remark;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			param.put("friendId", friendId);
			// An empty remark is put as is; a null one is not put at all, since org.json drops a
			// key put with null.
			param.put("remark", remark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memfriend/setRemark");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, BaseResponse.class);
	}
}
