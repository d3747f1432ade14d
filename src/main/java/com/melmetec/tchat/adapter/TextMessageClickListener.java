/*
 * Click handler for a text message whose only job is a single call to the adapter. It keeps no
 * state beyond the final references captured when the row was bound, so a recycled row needs a new
 * listener before it acts on its new message.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;

/**
 * 文本消息点击监听
 */
class TextMessageClickListener implements View.OnClickListener {

    final MessageDetailAdapter adapter;

    private final ChatMessage message;
    private final ChatMessageForNetwork.TextContent textContent;
    private final MessageDetailAdapter.ViewHolder holder;

    TextMessageClickListener(MessageDetailAdapter adapter, MessageDetailAdapter.ViewHolder holder,
            ChatMessage message,ChatMessageForNetwork.TextContent textContent) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
        this.textContent = textContent;
    }

    @Override
    public void onClick(View v) {
        // Passes the holder, message and text content captured at bind time to
        // adapter.bindLeftEncryptedText.
        adapter.bindLeftEncryptedText(holder, message, textContent);
    }

}
