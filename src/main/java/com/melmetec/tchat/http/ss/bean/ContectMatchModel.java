/*
 * A contact entry for the contact list that combines a phone entry with server-side account fields
 * and view state such as selection, section head and first letter. Identity rests on the phone
 * number alone. Both equals and hashCode use it, so two entries with the same phone count as one
 * in sets and lists, whatever their names or ids. toUploadEntiry reduces an entry to its phone and
 * name.
 */
package com.melmetec.tchat.http.ss.bean;

import android.text.TextUtils;

import com.melmetec.tchat.contact.filter.SelectAbleData;

public class ContectMatchModel extends SelectAbleData{

	private static final long serialVersionUID = 1L;
	private String phone;
	private String name;
	private String relation;
	
	private String userId;
	private String headImg;
	private String remark;
	private String mstpId;
	
	/**
	 * Starts as "" rather than null, unlike the other id strings.
	 */
	private String kxID = "";
	private char reFistLetter;
	private long UAId;
	
	/**
	 * Read through hasChecked() and written through setChecked.
	 */
	private boolean hasChecked = false;		// 是否已被选择
	private String localContactPhotoUrl;		// 本地获取，手机头像
	private int rawContactId;	//联系人详索引
	
	private boolean isFirstOfColumn;	// 是否本分组第一个联系人
	
	private String contactName = "";
		
	private int userType;		// 用户与服务器交互的类型
	
	
	public char getReFistLetter() {
		return reFistLetter;
	}
	public void setReFistLetter(char reFistLetter) {
		this.reFistLetter = reFistLetter;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getMstpId() {
		return mstpId;
	}
	public void setMstpId(String mstpId) {
		this.mstpId = mstpId;
	}
	
	public String getKxID() {
		return kxID;
	}
	public void setKxID(String kxID) {
		this.kxID = kxID;
	}
	public String getLocalContactPhotoUrl() {
		return localContactPhotoUrl;
	}
	public void setLocalContactPhotoUrl(String localContactPhotoUrl) {
		this.localContactPhotoUrl = localContactPhotoUrl;
	}
	
	public long getUAId() {
		return UAId;
	}
	public void setUAId(long uAId) {
		UAId = uAId;
	}
	public boolean hasChecked() {
		return hasChecked;
	}
	public void setChecked(boolean hasChecked) {
		this.hasChecked = hasChecked;
	}
	@Override
	public boolean equals(Object o) {
		// isInstance rejects null and unrelated classes but accepts subclasses of this object's
		// runtime class.
		if (!this.getClass().isInstance(o)) return false;
		ContectMatchModel temp = (ContectMatchModel) o;
		// TextUtils.equals treats two null phones as equal, so entries without a phone all match
		// each other.
		return TextUtils.equals(this.getPhone(), temp.getPhone());
	}
	@Override
	public int hashCode() {
		// A null phone hashes to 0, which stays consistent with equals treating two nulls as
		// equal.
		return phone == null ? 0 : phone.hashCode();
	}
	
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	
	public boolean isFirstOfColumn() {
		return isFirstOfColumn;
	}
	public void setFirstOfColumn(boolean isFirstOfColumn) {
		this.isFirstOfColumn = isFirstOfColumn;
	}
	
	public int getRawContactId() {
		return rawContactId;
	}
	public void setRawContactId(int rawContactId) {
		this.rawContactId = rawContactId;
	}
	
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	
	public ContactUploadEntity toUploadEntiry(){
		// Only phone and name are copied; ids, remark and view state stay behind.
		ContactUploadEntity entity = new ContactUploadEntity();
		entity.setPhone(phone);
		entity.setName(name);
		return entity;
	}
	
	/**
	 * The two-field shape that toUploadEntiry fills.
	 */
	public static class ContactUploadEntity{
		private String phone;
		private String name;
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
 
}
