/*
 * Carries a contact's profile fields with plain getters and setters, plus two derived reads.
 * isMyReadFriend returns the same myFriend flag that isMyFriend does. getFriendListItem returns
 * the stored friend list row. When none is stored, it builds a new row on each call from eight of
 * this profile's fields (userId, nickName, kxID, mstpId, headImg, remark, phone, voipAccount) and
 * does not keep it.
 */
package com.melmetec.tchat.message.bean;

import com.melmetec.tchat.http.ss.response.GetFriendListResponse;

/**
 * A contact's profile as its detail screen shows it, with how they relate to the user
 * (friend, the user themself).
 */
public class ContactDetailInfor implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private long userId;

	private String nickName;

	private String kxID;

	private String phone;

	private String headImg;

	private String sex;

	private String area;

	private String sgin;

	/**
	 * Held as a String here, while ContactBaseInfor keeps its userType as an Integer.
	 */
	private String userType;

	private String mstpId;

	private String voipAccount;

	private String remark;

	/**
	 * myFriend and mySelf are separate booleans; nothing here stops both from being true.
	 */
	private boolean myFriend;

	private boolean mySelf;

	/**
	 * Null until setFriendListItem is called with a value.
	 */
	private GetFriendListResponse.FriendListItem friendListItem;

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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isMyFriend() {
		return myFriend;
	}

	public void setMyFriend(boolean myFriend) {
		this.myFriend = myFriend;
	}

	public boolean isMySelf() {
		return mySelf;
	}

	public void setMySelf(boolean mySelf) {
		this.mySelf = mySelf;
	}

	/** A friend the user can call and message: the same as {@link #isMyFriend()}. */
	public boolean isMyReadFriend() {
		return myFriend;
	}

	/** The item set, else one made from this contact's fields (as a friend list row holds them). */
	public GetFriendListResponse.FriendListItem getFriendListItem() {
		// The built item is not stored, so two calls return different objects, and a change made
		// to one is not seen through this profile.
		if (friendListItem == null) {
			// sex, area, sgin and userType are not copied into the built item.
			GetFriendListResponse.FriendListItem item = new GetFriendListResponse.FriendListItem();
			item.setUserId(userId);
			item.setNickName(nickName);
			item.setKxID(kxID);
			item.setMstpId(mstpId);
			item.setHeadImg(headImg);
			item.setRemark(remark);
			item.setPhone(phone);
			item.setVoipAccount(voipAccount);
			return item;
		}
		// A stored item is returned as it is, even if this profile's fields changed after it was
		// set, so the two can disagree.
		return friendListItem;
	}

	/**
	 * Passing null makes getFriendListItem build its item from the fields again.
	 */
	public void setFriendListItem(GetFriendListResponse.FriendListItem friendListItem) {
		this.friendListItem = friendListItem;
	}
}
