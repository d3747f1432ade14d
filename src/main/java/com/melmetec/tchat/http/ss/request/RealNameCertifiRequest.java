/*
 * Carries one real-name submission: the name and photo address become the realName and imageUrl
 * keys of the JSON body, and the reply is read as a bare BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits the real-name certification: the name and the uploaded ID photo's address.
 */
public class RealNameCertifiRequest extends BaseVolleyRequest {

	private String realName;
	private String imageUrl;

	public RealNameCertifiRequest(String realName, String imageUrl, VolleyResponseContent responseContent) {
		super(responseContent);
		this.realName = realName;
		this.imageUrl = imageUrl;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			param.put("realName", realName);
			// Only the address string is put, with no image bytes; a null leaves the key out of
			// the body.
			param.put("imageUrl", imageUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memacct/realNameCertifi");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		// Only the code and the message are read back.
		return WiJsonTools.json2BeanObject(resp, BaseResponse.class);
	}
}
