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
	 * The profile fields; it is a contact's detail too, so a contact detail that holds a profile
	 * can be handed on as one.
	 */
	public static class GetUserInfoResponseData extends ContactDetailInfor {
		private long userId;
		private String nickName;
		private String kxID;
		private String phone;
		private String headImg;
		private String sex;
		private String area;
		private String sgin;
		/** "0" common user; "1", "2", "3" certified kinds. */
		private String userType;
		private String mstpId;
		private String voipAccount;

		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getKxID() {
			return kxID;
		}

		public void setKxID(String kxID) {
			this.kxID = kxID;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getHeadImg() {
			return headImg;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getSgin() {
			return sgin;
		}

		public void setSgin(String sgin) {
			this.sgin = sgin;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

		public String getMstpId() {
			return mstpId;
		}

		public void setMstpId(String mstpId) {
			this.mstpId = mstpId;
		}

		public String getVoipAccount() {
			return voipAccount;
		}

		public void setVoipAccount(String voipAccount) {
			this.voipAccount = voipAccount;
		}
	}
}
