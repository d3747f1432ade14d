package com.melmetec.tchat.message.bean;

import com.melmetec.tchat.message.chat.ChatMessage;

/**
 * A picture of a chat shown full screen: its local path, its file id, its message and whether
 * it burns after reading.
 */
public class PhotoBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String imgPath;

	private String fileUrl;

	private ChatMessage chatMessage;

	private boolean fireMsg;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public ChatMessage getChatMessage() {
		return chatMessage;
	}

	public void setChatMessage(ChatMessage chatMessage) {
		this.chatMessage = chatMessage;
	}

	public boolean isFireMsg() {
		return fireMsg;
	}

	public void setFireMsg(boolean fireMsg) {
		this.fireMsg = fireMsg;
	}
}
