/*
 * On tap, takes the message at the bound position. If it has an ID, the ID is put in the key-value
 * cache under itself and posted with code -2 to the controller through the message bus.
 */
package com.melmetec.tchat.adapter;

import android.text.TextUtils;
import android.view.View;

import com.melmetec.tchat.management.cache.KeyValueCache;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.messagebus.MessageBus;

class MessageRecallClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;
    private final int position;

    MessageRecallClickListener(MessageDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so it must still index the intended message in
        // adapter.messages. A message with an empty ID is skipped silently.
        ChatMessage msg = adapter.messages.get(position);
        if (!TextUtils.isEmpty(msg.getMsgId())) {
            KeyValueCache.getInstance().put(msg.getMsgId(), msg.getMsgId());
            MessageBus.getDefault().postMsgToControllerRecvModel(
                    -2, msg.getMsgId());
        }
    }
}
