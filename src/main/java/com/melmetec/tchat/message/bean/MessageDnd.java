/*
 * Plain holder for a do-not-disturb record: four int values for category, company ID, conversation
 * ID and status, with getters and setters only.
 */
package com.melmetec.tchat.message.bean;

/**
 * 消息勿扰
 *
 */
public class MessageDnd {
	
	
	/** 勿扰类型 */
	private int dndCategory;
	/** 企业ID */
	private int companyId;
	/** 会话ID */
	private int convertId;
	/** 附加属性 */
	private int msgStatus;
	public int getDndCategory() {
		return dndCategory;
	}
	public void setDndCategory(int dndCategory) {
		this.dndCategory = dndCategory;
	}
	public int getCompanyId() {
		return companyId;
	}
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	public int getConvertId() {
		return convertId;
	}
	public void setConvertId(int convertId) {
		this.convertId = convertId;
	}
	public int getMsgStatus() {
		return msgStatus;
	}
	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}
}
