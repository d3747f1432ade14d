/*
 * Thread that records a sent text. For a group chat it first posts a group text through the
 * message bus and stops if that post returns non-zero. Otherwise it builds a local ChatMessage
 * with content type 13, stores it through the contact DAO and broadcasts video_finish_brocast. For
 * a one-to-one chat, the receiver is resolved from the contact stored under toUserId's string
 * form.
 */
package com.melmetec.tchat.chat;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchats.App;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成一条本地文本消息并保存
 * 
 */
class SendChatTextThread extends Thread {
    SendChatTextThread(final ChatMessageHelper helper,
            final boolean isGroupChat, final long toUserId,
            final String content) {
        super();
        this.helper = helper;
        this.isGroupChat = isGroupChat;
        this.toUserId = toUserId;
        this.content = content;
    }

    final ChatMessageHelper helper;
    private final boolean isGroupChat;
    private final long toUserId;
    private final String content;

    @Override
    public void run() {
        // A group's record goes to its members as a group text, which the send stores here too; the
        // local record below stays for a one-to-one call and for a record no sender takes.
        if (isGroupChat && MessageBus.getDefault().postMsgToControllerSendModel(helper.buildMessage(0, true,
                DensityUtil.getSessionKey(), toUserId, content, false, "", 0, true)) != 0) {
            // Leaves without the local insert and without the video_finish_brocast broadcast.
            return;
        }
        ChatMessage message = new ChatMessage();
        // Each id setter reads System.nanoTime() separately, so the two values may differ.
        message.setMsgID(String.valueOf(System.nanoTime()));
        message.setMsgId(String.valueOf(System.nanoTime()));
        message.setIsSend(1);
        message.setSenderID(UserInfoManager.getInstance().getUserId());
        message.setMessageContentType(13);
        message.setMsgStatus(1);
        if (isGroupChat) {
            message.setMessageType(ChatMessageForNetwork.MSG_TYPE_G2G);
            message.setReceiverID(toUserId);
        } else {
            message.setMessageType(ChatMessageForNetwork.MSG_TYPE_P2P);
            ContactBaseInfor contacts = DbHelperManager.getInstance().getMessageDao()
                    .getContactByName(String.valueOf(toUserId));
            // With no contact stored under that name, the thread ends with nothing saved and no
            // broadcast.
            if (null == contacts)
                return;
            // The receiver id is the contact's UA id, not toUserId itself.
            long uaId = contacts.getUAId();
            message.setReceiverID(uaId);
        }

        message.setCompanyID((int) UserInfoManager.getInstance().getUserId());
        message.setCreatedTime(System.currentTimeMillis());

        message.setRet("0");

        message.setMsgTime(DateUtils.format(
                DateUtils.toDate(System.currentTimeMillis()),
                "yyyyMMdd HH:mm:ss"));

        // With org.json, content "hi" becomes {"content":"hi"}, while a null content leaves the
        // object empty, {}.
        JSONObject content1 = new JSONObject();
        try {
            content1.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        message.setMessageContent(content1.toString());
        // The row is inserted before the broadcast, so receivers of video_finish_brocast can
        // already read it.
        DbHelperManager.getInstance().getContactDao()
                .insertMessage(message);
        Intent intent = new Intent("video_finish_brocast");
        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);

    }
}
