/*
 * Declares do-not-disturb settings: one MessageDnd by owner and jid, a list per owner, saving a
 * setting bean, and updating an int flag by two long ids.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.message.bean.MessageDnd;

import java.util.ArrayList;

public interface MessageDndDao extends BaseDao {

	public MessageDnd getDnd(int ownerId, String jid);

    public int updateDndSetting(long friendId, long ls, int freeFlag);

    public ArrayList<MessageDnd> getDndList(int ownerId);

    public int saveDnd(MessageDnd dbMsgDnd);


}
