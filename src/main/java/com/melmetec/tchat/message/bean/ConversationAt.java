package com.melmetec.tchat.message.bean;

/**
 * The @ mention a conversation shows: its type, value (who or what), message and whether it is shown.
 */
public class ConversationAt implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int atType;

	private String atValue;

	private String atMsgId;

	private int atIsShow;

	public int getAtType() {
		return atType;
	}

	public void setAtType(int atType) {
		this.atType = atType;
	}

	public String getAtValue() {
		return atValue;
	}

	public void setAtValue(String atValue) {
		this.atValue = atValue;
	}

	public String getAtMsgId() {
		return atMsgId;
	}

	public void setAtMsgId(String atMsgId) {
		this.atMsgId = atMsgId;
	}

	public int getAtIsShow() {
		return atIsShow;
	}

	public void setAtIsShow(int atIsShow) {
		this.atIsShow = atIsShow;
	}
}
