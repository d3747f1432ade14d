/*
 * Carries one profile update: the five values given to the constructor are copied under matching
 * keys into the JSON body, and the reply is read as a ModifySelfInfoResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.ModifySelfInfoResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the signed-in user's profile: each non-empty value replaces the stored one, an empty one leaves it as it is.
 */
public class ModifySelfInfoVolleyRequest extends BaseVolleyRequest {

	private String nickName;
	private String sex;
	private String area;
	private String signature;
	private String headImg;

	/**
	 * The arguments are kept in this order: nickName, sex, area, signature, headImg; all are
	 * strings, so swapped values still compile.
	 */
	public ModifySelfInfoVolleyRequest(String nickName, String sex, String area, String signature, String headImg, VolleyResponseContent responseContent) {
		super(responseContent);
		this.nickName = nickName;
		this.sex = sex;
		this.area = area;
		this.signature = signature;
		this.headImg = headImg;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// Every field is put, whether changed or not, so callers pass "" for the ones to keep;
			// a null is different, because org.json then leaves the key out of the body entirely.
			param.put("nickName", nickName);
			param.put("sex", sex);
			param.put("area", area);
			param.put("signature", signature);
			param.put("headImg", headImg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memacct/modifySelfInfo");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, ModifySelfInfoResponse.class);
	}
}
