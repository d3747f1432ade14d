/*
 * Marks a message as read when tapped. The message at the bound position is looked up, its ID is
 * stored in KeyValueCache as both key and value, and the ID is posted to the controller receive
 * model with code -2. A message with an empty ID is skipped.
 */
package com.melmetec.tchat.adapter;

import android.text.TextUtils;
import android.view.View;

import com.melmetec.tchat.management.cache.KeyValueCache;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.messagebus.MessageBus;

class ReadMessageClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;

    private final int position;

    ReadMessageClickListener(MessageDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ChatMessage message = adapter.messages.get(position);
        if (!TextUtils.isEmpty(message.getMsgId())) {
            KeyValueCache.getInstance().put(message.getMsgId(),message.getMsgId());
            MessageBus.getDefault().postMsgToControllerRecvModel(
                    -2, message.getMsgId());
        }
    }
}
