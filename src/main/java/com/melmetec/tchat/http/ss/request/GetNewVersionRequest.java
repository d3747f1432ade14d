/*
 * Asks the server for the newest app version given the current version and platform, and binds the
 * reply to GetNewVersionResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetNewVersionResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewVersionRequest extends BaseVolleyRequest {

	private String cversion;
	private String platform;

	public GetNewVersionRequest(String cversion, String platform, VolleyResponseContent volleyResponseContent) {
		super(volleyResponseContent);
		this.cversion = cversion;
		this.platform = platform;
	}

	@Override
	public JSONObject getJSONObjectParams() {
		JSONObject jsonObject = new JSONObject();
		getExtraParam(jsonObject);
		return jsonObject;
	}

	@Override
	public JSONObject getExtraParam(JSONObject jsonObject) {
		try {
			jsonObject.put("cversion", cversion);
			jsonObject.put("platform", platform);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHCOMM_VERSION_GETNEWVERSION);
	}

	@Override
	public BaseResponse parseResponse(String response) {
		// The cast only narrows inside this method; callers still receive the result as
		// BaseResponse and must cast it to read version fields.
		return (GetNewVersionResponse) WiJsonTools.json2BeanObject(response, GetNewVersionResponse.class);
	}
}
