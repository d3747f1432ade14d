/*
 * Acts on the answer from the resend confirmation popup: code 101 triggers the resend and every
 * other code is ignored. It checks the host activity and refuses file messages whose local file is
 * gone. It then deletes the failed copy through the DAO, removes it from the screen and sends it
 * again. Forwarded messages set a static forwarding flag and the config's current message before
 * sending, and a forwarded type-4 message goes out as a file instead of through resendMessage.
 */
package com.melmetec.tchat.adapter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.MessageDetailActivity;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

class ResendConfirmHandler extends Handler {
    final ResendConfirmRunnable task;

    ResendConfirmHandler(ResendConfirmRunnable task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101: {
                // Without a MessageDetailActivity host the whole resend is skipped, since the
                // casts below need that type.
                if (task.request.adapter.activity != null
                        && task.request.adapter.activity instanceof MessageDetailActivity) {
                    // Content types 1, 2 and 4 need their local file. For any of them, an empty or
                    // missing fileName shows the file-not-exist toast and returns before anything
                    // is deleted.
                    if (task.request.contentType == 1
                            || task.request.contentType == 2
                            || task.request.contentType == 4) {
                        if (TextUtils.isEmpty(task.request.fileName)
                                || !FileUtils.fileExists(task.request.fileName)) {
                            PopupManager.getInstance().showToast(task.request.adapter.activity,
                                    task.request.adapter.activity.getString(R.string.filenotexist));
                            return;
                        }
                    }
                    // 删除之前发送失败的消息->重发消息
                    List<ChatMessage> list = new ArrayList<ChatMessage>();
                    // The message is read at the stored position, so adapter.messages must still
                    // hold it there when the answer arrives.
                    list.add(task.request.adapter.messages.get(task.request.position));
                    // The returned count is used only in the debug log below.
                    int count = task.request.adapter.messageDao.insertMessages(task.request.selfId,
                            list, task.request.adapter.conversationId,
                            task.request.isGroup);
                    Logger.debug("mingming",
                            "rsend delete count-->"
                                    + count
                                    + "msg id = "
                                    + task.request.adapter.messages.get(task.request.position)
                                    .getMsgId());
                    MessageDetailActivity activity = (MessageDetailActivity) task.request.adapter.activity;
                    // The on-screen copy is removed, using both the request's seq and its msgId,
                    // before either send call starts.
                    activity.removeMessageByIdOrSeq(task.request.seq,
                            task.request.msgId);
                    if (task.request.message.getIsForward() == 1) {
                        // The flag and charMsg are set before either send call so they are in
                        // effect during it, and both paths reset the flag to false afterwards.
                        MessageDetailActivity.isForwarding = true;
                        ConfigData.getInstance().charMsg = task.request.message;
                        if (task.request.message.getMessageContentType() == 4) {
                            // A forwarded type-4 message is sent as a file with an empty string
                            // argument and the stored file URL. The break then skips
                            // resendMessage.
                            activity.sendMessageWithFileTo(task.request.message.getMessageContent(),
                                    task.request.message
                                            .getMessageContentType(),
                                    task.request.isGroup, "",
                                    task.request.adapter.conversationId,
                                    task.request.message.getFileUrl());
                            MessageDetailActivity.isForwarding = false;
                            break;
                        }
                    }
                    // All other messages, forwarded or not, go through resendMessage with the
                    // request's fields and the message's encryption method.
                    activity.resendMessage(task.request.msgId,
                            task.request.fileName,
                            task.request.contentType,
                            task.request.isGroup,
                            task.request.extra,
                            task.request.message.getEncryptMethod());

                    MessageDetailActivity.isForwarding = false;
                }

                break;
            }
            default:
                break;
        }
    }
}
