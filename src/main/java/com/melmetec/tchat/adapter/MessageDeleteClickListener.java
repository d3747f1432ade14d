/*
 * Hands a tap on a message's delete control to the adapter's confirmDeleteMessage with the message
 * captured at bind time. The adapter decides what follows.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.chat.ChatMessage;

class MessageDeleteClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;
    private final ChatMessage message;

    MessageDeleteClickListener(MessageDetailAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        adapter.confirmDeleteMessage(message);
    }
}
