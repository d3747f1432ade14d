/*
 * A tap on a text bubble toggles its encrypted text through the adapter, using the holder, message
 * and text content captured at bind time. Whether the tap shows or hides the text is decided
 * inside toggleEncryptedText.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;

class TextContentClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;
    private final MessageDetailAdapter.ViewHolder holder;
    private final ChatMessage message;
    private final ChatMessageForNetwork.TextContent content;

    TextContentClickListener(MessageDetailAdapter adapter, MessageDetailAdapter.ViewHolder holder, ChatMessage message,
            ChatMessageForNetwork.TextContent content) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleEncryptedText(holder, message, content);
    }
}
