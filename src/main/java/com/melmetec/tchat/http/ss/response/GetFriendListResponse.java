/*
 * Reply to a friend-list fetch: the friends arrive as one JSON text in data, and getData parses it
 * into FriendListItem objects through WiJsonTools.jsonToList. FriendListItem holds each friend's
 * ids, names, head image, remark, phone and VoIP account. Its type is stored as a string and read
 * back as an int.
 */
package com.melmetec.tchat.http.ss.response;

import com.melmetec.tchat.util.WiJsonTools;

import java.util.List;

/**
 * 拉取好友列表应答
 */
public class GetFriendListResponse extends BaseResponse {
	
	private String data;
	
	/**
	 * The parse runs again on every call, so a caller that loops should keep the returned list.
	 */
	public List<FriendListItem> getData() {
		return WiJsonTools.jsonToList(data, FriendListItem.class);
	}

	public static class FriendListItem {

		private String kxID;
		private String nickName;
		private String mstpId;
		private String headImg;
		private String remark;
		private String type;
		private long userId;
		private int userType;
		private String phone;
		private String voipAccount;
		
		public int getType() {
			int tp = 0;
			try {
				// Falls back to 0 when type cannot be parsed: "3" gives 3, while null, "", " 3" or
				// "abc" throw inside parseInt and give 0.
				tp = Integer.parseInt(type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tp;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public long getUserId() {
			return userId;
		}

		public void setUserType(int userType) {
			this.userType = userType;
		}

		public int getUserType() {
			return userType;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}
		public String getHeadImg() {
			return headImg;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public String getNickName() {
			return nickName;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public String getRemark() {
			return remark;
		}
		public void setMstpId(String mstpId) {
			this.mstpId = mstpId;
		}
		public String getMstpId() {
			return mstpId;
		}
		public void setKxID(String kxID) {
			this.kxID = kxID;
		}
		public String getKxID() {
			return kxID;
		}
		public void setPhone(String phone){
			this.phone = phone;
		}
		public String getPhone(){
			return this.phone;
		}
		public void setVoipAccount(String voipAccount){
			this.voipAccount = voipAccount;
		}
		
		public String getVoipAccount(){
			return this.voipAccount;
		}
	}
}
