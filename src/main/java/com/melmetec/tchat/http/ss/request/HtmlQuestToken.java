package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the token a web page of a service (target) wants from the user logged in; the page is
 * then loaded with "?token=..&userId=..". The reply is a HtmlQuestToken.Token.
 */
public class HtmlQuestToken extends BaseVolleyRequest {

	private String target;

	public HtmlQuestToken(String target, VolleyResponseContent responseContent) {
		super(responseContent);
		this.target = target;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			param.put("target", target);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/token/getToken");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, Token.class);
	}

	/** The reply: the page's token. */
	public static class Token extends BaseResponse {
		private String token;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}
}
