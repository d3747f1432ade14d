/*
 * Second click handler for text messages. Its final fields fix the holder, message and text
 * content at construction, and nothing is read again at click time, so the listener must be
 * rebuilt whenever its row is bound to another message.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;

/**
 * 文本消息click事件监听
 */
class TextMessageSecondaryClickListener implements View.OnClickListener {

    /**
     * Behaves like TextMessageClickListener: onClick passes the same holder, message and content
     * to adapter.bindLeftEncryptedText.
     */
    final MessageDetailAdapter adapter;

    private final ChatMessage message;
    private final ChatMessageForNetwork.TextContent textContent;
    private final MessageDetailAdapter.ViewHolder holder;

    TextMessageSecondaryClickListener(MessageDetailAdapter adapter, MessageDetailAdapter.ViewHolder holder,
            ChatMessage message,ChatMessageForNetwork.TextContent textContent) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
        this.textContent = textContent;
    }

    @Override
    public void onClick(View v) {
        adapter.bindLeftEncryptedText(holder, message, textContent);
    }

}
