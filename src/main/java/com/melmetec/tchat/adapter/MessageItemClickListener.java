package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.chat.ChatMessage;

/**
 * Forwards every click to openGroupUnread (the group read list) with the message captured at bind
 * time.
 */
class MessageItemClickListener implements View.OnClickListener {

    final MessageDetailAdapter adapter;

    private final ChatMessage message;

    MessageItemClickListener(MessageDetailAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        adapter.openGroupUnread(message);
    }
}
