/*
 * Builds a persistent type-31 chat message for an appointment call and posts it through the
 * message bus to the send controller. If the post returns non-zero, a display copy of the message
 * is broadcast locally under "appointcall_message" so a listener can refresh. The network message
 * and the display copy are built from the same fields, but only the copy travels in the broadcast.
 */
package com.melmetec.tchat.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.messagebus.MessageBus;

/**
 * 发送预约通话消息
 * 
 */
class AppointCallSendTask implements Runnable {
    /**
     * Captures every input so that run can build the message later, on whichever thread executes
     * this task; nothing is checked here.
     */
    AppointCallSendTask(final ChatMessageHelper helper,
            final boolean isgroup, final String peerId,
            final long fileLength, final String aggrementUrl,
            final String validReceivers,
            final String receiverName, final Context context) {
        this.helper = helper;
        this.isgroup = isgroup;
        this.peerId = peerId;
        this.fileLength = fileLength;
        this.aggrementUrl = aggrementUrl;
        this.validReceivers = validReceivers;
        this.receiverName = receiverName;
        this.context = context;
    }

    final ChatMessageHelper helper;
    private final boolean isgroup;
    private final String peerId;
    private final long fileLength;
    private final String aggrementUrl;
    private final String validReceivers;
    private final String receiverName;
    private final Context context;

    @Override
    public void run() {

        ChatMessageForNetwork chatmessage = helper
                .buildMessage(
                        31,
                        isgroup,
                        peerId,
                        fileLength,
                        aggrementUrl,
                        false,
                        "",
                        0, true);
        chatmessage.setValidReceivers(validReceivers);
        // Marked persistent, unlike the otherwise identical end-of-call message in
        // VideoFinishSendThread, which sets false.
        chatmessage.setPersistence(true);

        // The local status flags are set on this ChatMessage built from chatmessage, and this
        // object, not chatmessage, is what goes into the broadcast.
        ChatMessage sendMsg = new ChatMessage(chatmessage);
        sendMsg.setMsgStatus(4);
        sendMsg.setIsSend(1);
        sendMsg.setPlaintextStatus(1);
        sendMsg.setReceiverName(receiverName);
        sendMsg.setIsReply(1);

        int ret = MessageBus
                .getDefault().postMsgToControllerSendModel(chatmessage);
        // Only a non-zero return from the bus leads to the broadcast; on zero the task ends
        // silently, since run has no result to report.
        if (ret != 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("appointcall_message", sendMsg);
            Intent intent = new Intent("appointcall_action_refresh");
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }
}
