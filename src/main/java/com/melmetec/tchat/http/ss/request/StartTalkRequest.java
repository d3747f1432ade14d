/*
 * Asks the conf startConfbyClient endpoint to start the conference named by a confid, and reads
 * the reply as a plain BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始通话
 */
public class StartTalkRequest extends BaseVolleyRequest {

	private String confid;
	
	public StartTalkRequest(
			String confid,
			VolleyResponseContent responseContent) {
		super(responseContent);
		this.confid = confid;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// The confid is sent as given, and a null id leaves the key out because org.json's put
			// drops null values.
			param.put("confid", confid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/conf/startConfbyClient");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		// Only the BaseResponse fields come back, and no conference data is read from the reply
		// here.
		return WiJsonTools.json2BeanObject(resp, BaseResponse.class);
	}

}
