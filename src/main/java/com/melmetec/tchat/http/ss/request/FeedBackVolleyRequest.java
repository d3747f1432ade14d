/*
 * Carries one feedback submission: the text and contact given to the constructor become the
 * content and contact keys of the JSON body, and the reply is read as a FeedBackResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.FeedBackResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's feedback text and the contact to answer on.
 */
public class FeedBackVolleyRequest extends BaseVolleyRequest {

	private String content;
	private String contact;

	public FeedBackVolleyRequest(String content, String contact, VolleyResponseContent responseContent) {
		super(responseContent);
		this.content = content;
		this.contact = contact;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// Neither string is checked here; a null one is left out of the body, as org.json
			// removes a key put with null.
			param.put("content", content);
			param.put("contact", contact);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/feedback/addFeedback");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, FeedBackResponse.class);
	}
}
