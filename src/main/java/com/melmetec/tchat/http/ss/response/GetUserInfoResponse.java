package com.melmetec.tchat.http.ss.response;

import com.melmetec.tchat.message.bean.ContactDetailInfor;

/**
 * A user's profile. REGISTER_ERROR: no user has the id asked for.
 */
public class GetUserInfoResponse extends BaseResponse {
	public static final String REGISTER_ERROR = "300";

	private GetUserInfoResponseData data;

	public GetUserInfoResponseData getData() {
		return data;
	}

	public void setData(GetUserInfoResponseData data) {
		this.data = data;
	}

	/**
	 * The profile: the fields of a contact's detail (userId, nickName, kxID, phone, headImg, sex,
	 * area, sgin, userType, mstpId, voipAccount), so a contact detail that holds a profile can be
	 * handed on as one.
	 */
	public static class GetUserInfoResponseData extends ContactDetailInfor {
		private static final long serialVersionUID = 1L;
	}
}
