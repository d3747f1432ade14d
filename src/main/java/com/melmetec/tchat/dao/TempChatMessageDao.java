/*
 * Declares a store of TempDbChatMsg rows: saved singly or as a list, read all at once or by a
 * string id, and deleted by id or by a list. The deleting list holds ChatMessage objects, not the
 * stored TempDbChatMsg type.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.model.TempDbChatMsg;

import java.util.ArrayList;
import java.util.List;

public interface TempChatMessageDao extends BaseDao {
	public int saveTempMessage(TempDbChatMsg msg);

	public int saveTempMessages(List<TempDbChatMsg> templist);

	public ArrayList<TempDbChatMsg> getTempMessages();

	public TempDbChatMsg getTempMessage(String mOfflineMessageId);

	public int deleteTempMessage(String shockMessageId);

	public int deleteTempMessages(List<ChatMessage> deleteList);
}
