package com.melmetec.tchat.message.bean;

/**
 * A contact as lists show it: the user id (UAId), name, avatar, remark, phone, IM and call ids, whether
 * they are a friend, and the name's pinyin for sorting and search. Name, remark and phone read "" when unset
 * (a list's placeholder row has none), as the contact search reads them.
 */
public class ContactBaseInfor implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private long UAId;

	private String uName;

	private String headimg;

	private String remark;

	private String uPhone;

	private Integer userType;

	private String voipNumber;

	private String mstpId;

	private String kxID;

	private int isFriend;

	private int isActive;

	private boolean isTrueItem;

	private int iconId;

	private char fistLetter;

	private String namePinyin;

	private String[] namePinyinArr;

	private java.util.ArrayList<Integer> orgList = new java.util.ArrayList<Integer>();

	private int gLevel;

	/** 1 when this contact is a friend. */
	public boolean isFriend() {
		return isFriend == 1;
	}

	/** 1 when the account is activated. */
	public boolean isActived() {
		return isActive == 1;
	}

	/** False for a list's placeholder rows (a header has UAId -1). */
	public boolean isTrueContactItem() {
		return isTrueItem;
	}

	public long getUAId() {
		return UAId;
	}

	public void setUAId(long UAId) {
		this.UAId = UAId;
	}

	public String getuName() {
		return uName == null ? "" : uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getRemark() {
		return remark == null ? "" : remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getuPhone() {
		return uPhone == null ? "" : uPhone;
	}

	public void setuPhone(String uPhone) {
		this.uPhone = uPhone;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public String getVoipNumber() {
		return voipNumber;
	}

	public void setVoipNumber(String voipNumber) {
		this.voipNumber = voipNumber;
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

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public int getIsActive() {
		return isActive;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public boolean isTrueItem() {
		return isTrueItem;
	}

	public void setIsTrueItem(boolean isTrueItem) {
		this.isTrueItem = isTrueItem;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public char getFistLetter() {
		return fistLetter;
	}

	public void setFistLetter(char fistLetter) {
		this.fistLetter = fistLetter;
	}

	public String getNamePinyin() {
		return namePinyin;
	}

	public void setNamePinyin(String namePinyin) {
		this.namePinyin = namePinyin;
	}

	public String[] getNamePinyinArr() {
		return namePinyinArr;
	}

	public void setNamePinyinArr(String[] namePinyinArr) {
		this.namePinyinArr = namePinyinArr;
	}

	public java.util.ArrayList<Integer> getOrgList() {
		return orgList;
	}

	public void setOrgList(java.util.ArrayList<Integer> orgList) {
		this.orgList = orgList;
	}

	public int getgLevel() {
		return gLevel;
	}

	public void setgLevel(int gLevel) {
		this.gLevel = gLevel;
	}
}
