/*
 * Opens the group unread list for a tapped message, but only when the message reports itself as a
 * group message. Clicks on any other message do nothing.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.chat.ChatMessage;

/**
 * 仅处理群消息的点击
 */
class GroupMessageClickListener implements View.OnClickListener {

    final MessageDetailAdapter adapter;

    private final ChatMessage message;

    GroupMessageClickListener(MessageDetailAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (message.isGroupMsg()) {
            adapter.openGroupUnread(message);
        }
    }
}
