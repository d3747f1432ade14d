/*
 * On tap, reads the message at the stored position and, when its ID is non-empty, caches the ID
 * under itself and posts code -2 with that ID through the message bus. The body matches
 * MessageRecallClickListener.
 */
package com.melmetec.tchat.adapter;

import android.text.TextUtils;
import android.view.View;

import com.melmetec.tchat.management.cache.KeyValueCache;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.messagebus.MessageBus;

class MessageResendClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;
    private final int position;

    MessageResendClickListener(MessageDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is captured at bind time but looked up only now, so later changes to the
        // list shift which message is used.
        ChatMessage msg = adapter.messages.get(position);
        if (!TextUtils.isEmpty(msg.getMsgId())) {
            KeyValueCache.getInstance().put(msg.getMsgId(), msg.getMsgId());
            MessageBus.getDefault().postMsgToControllerRecvModel(
                    -2, msg.getMsgId());
        }
    }
}
