/*
 * Carries a batch of received chat messages under wire type 8327, with ret preset to "0".
 */
package com.melmetec.tchat.message.chat;

import com.melmetec.tchat.im.ChatMessageManager;
import com.melmetec.tchat.message.WiMessage;

import java.util.ArrayList;

//接收消息列表
public class ChatMessageList extends WiMessage {
	private ArrayList<ChatMessage> chatMessageList;
	
	public ChatMessageList() {
		super(8327);
		setRet("0");
	}
	
	public ArrayList<ChatMessage> getChatMessageList() {
		return chatMessageList;
	}

	public void setChatMessageList(ArrayList<ChatMessage> chatMessageList) {
		this.chatMessageList = chatMessageList;
	}

	/**
	 * Each entry whose ret equals "0" is flagged as part of a list and handled on its own first.
	 * The whole list, including the other entries, then goes to ChatMessageManager. The list must
	 * be set before this call, and a null ret on an entry throws.
	 */
	@Override
	public void handleMessage() {
		//过滤
		for(ChatMessage chatMessage : chatMessageList) {
			if(chatMessage.getRet().equals("0")) {
				chatMessage.setbListMsg(true);
				chatMessage.handleMessage();
			}
		}
		ChatMessageManager.getInstance().handleChatMessageList(getChatMessageList());
	}

	@Override
	public String toString() {
		return "ChatMessageList [chatMessageList=" + chatMessageList + "]";
	}

}
