/*
 * Wraps one incoming item for the receive controller: an int kind fixed at construction, plus
 * payload slots that are each filled only through their own setter. Nothing links the kind to the
 * slots, so a reader switching on getRecvMsgType should expect every slot except the one it reads
 * to be null.
 */
package com.melmetec.tchat.message.model;

import com.melmetec.mstplib.message.Message;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.FailChatMessageInfor;

import java.util.List;

/** What reaches the receive controller; recvMsgType tells which field it carries. */
public class ControllerModelRecvMessage {
	/**
	 * The kinds, matched by name to the slots: TYPE_MSTP to mstpMessage, TYPE_HTTP_ACK to
	 * httpAckMessage, TYPE_WI to wiMessage, TYPE_TEMP_DB to tempDbChatMsg, TYPE_MSTP_LIST to
	 * mstpMessages and TYPE_FAIL_INFO to failChatMessageInfor. The constructor accepts any int,
	 * not only these six.
	 */
	public static final int TYPE_MSTP = 1;
	public static final int TYPE_HTTP_ACK = 2;
	public static final int TYPE_WI = 3;
	public static final int TYPE_TEMP_DB = 4;
	public static final int TYPE_MSTP_LIST = 5;
	public static final int TYPE_FAIL_INFO = 6;

	/**
	 * Final and without a setter, so a message can't change its kind after construction.
	 */
	private final int recvMsgType;
	private Message mstpMessage;
	private List<Message> mstpMessages;
	private HttpAckMessage httpAckMessage;
	private WiMessage wiMessage;
	private TempDbChatMsg tempDbChatMsg;
	private FailChatMessageInfor failChatMessageInfor;
	/**
	 * Set independently of the kind, and it stays null unless setMsgId is called.
	 */
	private String msgId;

	public ControllerModelRecvMessage(int recvMsgType) {
		this.recvMsgType = recvMsgType;
	}

	public int getRecvMsgType() {
		return recvMsgType;
	}

	public Message getMstpMessage() {
		return mstpMessage;
	}

	public void setMstpMessage(Message mstpMessage) {
		this.mstpMessage = mstpMessage;
	}

	public List<Message> getMstpMessages() {
		return mstpMessages;
	}

	public void setMstpMessages(List<Message> mstpMessages) {
		this.mstpMessages = mstpMessages;
	}

	public HttpAckMessage getHttpAckMessage() {
		return httpAckMessage;
	}

	public void setHttpAckMessage(HttpAckMessage httpAckMessage) {
		this.httpAckMessage = httpAckMessage;
	}

	public WiMessage getWiMessage() {
		return wiMessage;
	}

	public void setWiMessage(WiMessage wiMessage) {
		this.wiMessage = wiMessage;
	}

	public TempDbChatMsg getTempDbChatMsg() {
		return tempDbChatMsg;
	}

	public void setTempDbChatMsg(TempDbChatMsg tempDbChatMsg) {
		this.tempDbChatMsg = tempDbChatMsg;
	}

	public FailChatMessageInfor getFailChatMessageInfor() {
		return failChatMessageInfor;
	}

	public void setFailChatMessageInfor(FailChatMessageInfor failChatMessageInfor) {
		this.failChatMessageInfor = failChatMessageInfor;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
}
