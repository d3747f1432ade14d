/*
 * Rebuilds the adapter's data from a copy of its current message list. It is skipped while no list
 * view is attached.
 */
package com.melmetec.tchat.adapter;

import com.melmetec.tchat.message.chat.ChatMessage;

import java.util.ArrayList;
import java.util.List;

class MessageListRefreshRunnable implements Runnable {
    final MessageDetailAdapter adapter;

    MessageListRefreshRunnable(MessageDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.listView != null) {
            // The copy means updateMessages receives a separate list, not adapter.messages itself.
            final List<ChatMessage> msgList = new ArrayList<>();
            msgList.addAll(adapter.messages);
            adapter.updateMessages(msgList);
        }
    }
}
