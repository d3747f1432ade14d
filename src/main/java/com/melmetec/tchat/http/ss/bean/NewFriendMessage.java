/*
 * A friend-related notification that carries the sender's identity fields, a flag and text.
 * isApplyMessage classifies the message by its flag, and getContactDetailInfor copies the sender
 * fields into a new ContactDetailInfor for the contact screens.
 */
package com.melmetec.tchat.http.ss.bean;

import android.text.TextUtils;

import com.melmetec.tchat.message.bean.ContactDetailInfor;

public class NewFriendMessage{
	/**
	 * Icon, nickname and text default to "", while the ids, flag and mobile default to null.
	 */
	private String senderBigIcon = "";
	private String senderKXID;
	private String senderMstpId;
	private String senderNickName = "";
	private String senderUserId;
	private String flag;
	private String text = "";
	private String senderMobile;
	private boolean clickable;//是否可以点击
	
	public void setSenderBigIcon(String senderBigIcon) {
		this.senderBigIcon = senderBigIcon;
	}
	public String getSenderBigIcon() {
		return senderBigIcon;
	}
	public void setSenderKXID(String senderKXID) {
		this.senderKXID = senderKXID;
	}
	public String getSenderKXID() {
		return senderKXID;
	}
	public void setSenderMstpId(String senderMstpId) {
		this.senderMstpId = senderMstpId;
	}
	public String getSenderMstpId() {
		return senderMstpId;
	}
	public void setSenderNickName(String senderNickName) {
		this.senderNickName = senderNickName;
	}
	public String getSenderNickName() {
		return senderNickName;
	}
	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}
	public String getSenderUserId() {
		return senderUserId;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
	
	public boolean isApplyMessage(){
		// Only the exact flags "FR" or "AFR" count; a null flag or any other value gives false.
		return TextUtils.equals("FR", getFlag())||TextUtils.equals("AFR",getFlag());
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public ContactDetailInfor getContactDetailInfor(){
		ContactDetailInfor contactDetailInfor = new ContactDetailInfor();
		contactDetailInfor.setHeadImg(getSenderBigIcon());
		contactDetailInfor.setKxID(getSenderKXID());
		contactDetailInfor.setMstpId(getSenderMstpId());
		contactDetailInfor.setNickName(getSenderNickName());
		// senderUserId must hold a decimal integer. A null value or text such as "12a" makes
		// parseInt throw NumberFormatException, so it must be set first.
		contactDetailInfor.setUserId(Integer.parseInt(getSenderUserId()));
		
		return contactDetailInfor;
	}
	
	public boolean isClickable() {
		return clickable;
	}
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
	
	/**
	 * Reads and writes the senderMobile field despite the shorter accessor names.
	 */
	public String getSendMobile(){
		return senderMobile;
	}
	public void setSendMobile(String sendMobile){
		this.senderMobile = sendMobile;
	}
 
}
