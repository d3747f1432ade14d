/*
 * Carries one nearby-accounts query: the position given to the constructor becomes the lng and lat
 * keys of the JSON body, and the reply is read as a GetAroundAcountResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetAroundAcountResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the accounts near a position (Baidu bd09ll longitude and latitude).
 */
public class GetAroundAcountVolleyRequest extends BaseVolleyRequest {

	private Double longitude;
	private Double latitude;

	public GetAroundAcountVolleyRequest(Double longitude, Double latitude, VolleyResponseContent responseContent) {
		super(responseContent);
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// Both puts share one try, so a NaN or infinite longitude makes org.json throw here
			// and lat is skipped too; the returned body then lacks both keys.
			param.put("lng", longitude);
			param.put("lat", latitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memacct/getAroundAcount");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, GetAroundAcountResponse.class);
	}
}
