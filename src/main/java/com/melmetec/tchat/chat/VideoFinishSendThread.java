/*
 * Thread that builds a non-persistent type-31 end-of-call message, broadcasts video_finish_brocast
 * and stores a display copy through the contact DAO; unlike AppointCallSendTask, it posts nothing
 * to the message bus.
 */
package com.melmetec.tchat.chat;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchats.App;

/**
 * 发送音视频结束
 * 
 */
class VideoFinishSendThread extends Thread {
    /**
     * Captures inputs for run; none are checked, so a null helper only fails when the thread runs.
     */
    VideoFinishSendThread(final ChatMessageHelper helper,
            final boolean isgroup, final String peerId,
            final long fileLength, final String aggrementUrl,
            final String validReceivers,
            final String receiverName) {
        super();
        this.helper = helper;
        this.isgroup = isgroup;
        this.peerId = peerId;
        this.fileLength = fileLength;
        this.aggrementUrl = aggrementUrl;
        this.validReceivers = validReceivers;
        this.receiverName = receiverName;
    }

    final ChatMessageHelper helper;
    private final boolean isgroup;
    private final String peerId;
    private final long fileLength;
    private final String aggrementUrl;
    private final String validReceivers;
    private final String receiverName;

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
        // Non-persistent here, whereas AppointCallSendTask sets persistence true on an otherwise
        // identical message.
        chatmessage.setPersistence(false);

        ChatMessage sendMsg = new ChatMessage(chatmessage);
        sendMsg.setMsgStatus(4);
        sendMsg.setIsSend(1);
        sendMsg.setPlaintextStatus(1);
        sendMsg.setReceiverName(receiverName);
        sendMsg.setIsReply(1);

        // The broadcast goes out before the insert, so a receiver that reads the database at once
        // may not find the new row yet.
        Intent intent = new Intent("video_finish_brocast");
        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
        DbHelperManager.getInstance()
                .getContactDao().insertMessage(sendMsg);
    }
}
