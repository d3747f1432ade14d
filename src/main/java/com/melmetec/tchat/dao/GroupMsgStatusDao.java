/*
 * Declares group message delivery status: saving it for a ChatMessage, a user id and an int group
 * id, reading one by a string message id, and updating it from a pushed ReceiveMsgStatusChange.
 * The user id is a String when saving but a long when updating.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.message.bean.GroupMsgStatus;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.push.ReceiveMsgStatusChange;

public interface GroupMsgStatusDao extends BaseDao {


    /**
     * 保存群消息到达信息.
     */
    public int saveGroupMsgStatus(ChatMessage msg, String userId, int groupId);

    /**
     * 获取某一条消息的到达状态
     */
    public GroupMsgStatus getGroupMsgStatus(String imsg);

    /**
     * 更新群消息列表中消息的到达状态
     */
    public int updateGroupMsgStatus(String lastId, long userId, int ownerId, ReceiveMsgStatusChange bean);

}
