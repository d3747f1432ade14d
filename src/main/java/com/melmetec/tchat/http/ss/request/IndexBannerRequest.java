/*
 * Loads the home-screen banner list: two fixed keys naming the system and module are added to the
 * base login body and posted, and the reply is bound to BannerDatasResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BannerDatasResponse;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页轮播图接口
 */
public class IndexBannerRequest extends BaseVolleyRequest {

	public IndexBannerRequest(VolleyResponseContent volleyResponseContent) {
		super(volleyResponseContent);
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/bannerInfo/getBanbysmid");
	}

	@Override
	public BaseResponse parseResponse(String response) {
		return (BaseResponse) WiJsonTools.json2BeanObject(response, BannerDatasResponse.class);
	}

	@Override
	public JSONObject getExtraParam(JSONObject jsonObject) {
		try {
			// Both values are literals, so every instance sends the same query.
			jsonObject.put("sname", "APP");
			jsonObject.put("mname", "APP首页");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
