/*
 * Carries one review submission: the six strings given to the constructor are copied into the JSON
 * body under matching keys, and the reply is read as a bare BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits the hospital application for review: name, city, hospital, region, phone and the uploaded photo.
 */
public class SubmitForReviewRequest extends BaseVolleyRequest {

	private String name;
	private String city;
	private String hospitalId;
	private String region;
	private String phone;
	private String imageUrl;

	/**
	 * All six values are strings, hospitalId included, so the argument order name, city,
	 * hospitalId, region, phone, imageUrl is the only guard against swaps.
	 */
	public SubmitForReviewRequest(String name, String city, String hospitalId, String region, String phone, String imageUrl, VolleyResponseContent responseContent) {
		super(responseContent);
		this.name = name;
		this.city = city;
		this.hospitalId = hospitalId;
		this.region = region;
		this.phone = phone;
		this.imageUrl = imageUrl;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// Each put takes a String, so none throws for an ordinary value; a null one leaves its
			// key out.
			param.put("name", name);
			param.put("city", city);
			param.put("hospitalId", hospitalId);
			param.put("region", region);
			param.put("phone", phone);
			param.put("imageUrl", imageUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/doctor/submitForReview");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, BaseResponse.class);
	}
}
