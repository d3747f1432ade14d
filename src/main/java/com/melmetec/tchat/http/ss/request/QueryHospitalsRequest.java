/*
 * Carries one hospital lookup: the province and city given to the constructor become keys of the
 * JSON body, and the reply is read as a QueryHospitalsResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.QueryHospitalsResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the hospitals of a province and city.
 */
public class QueryHospitalsRequest extends BaseVolleyRequest {

	private String province;
	private String city;

	public QueryHospitalsRequest(String province, String city, VolleyResponseContent responseContent) {
		super(responseContent);
		this.province = province;
		this.city = city;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// The names go as plain strings with no trimming or checking; a null one leaves its
			// key out, as org.json removes a key put with null.
			param.put("province", province);
			param.put("city", city);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/hospital/queryHospitals");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, QueryHospitalsResponse.class);
	}
}
