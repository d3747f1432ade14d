/*
 * Handles the three items of the long-press action dialog for one message, and each item first
 * dismisses the dialog held by the adapter. For a group message, the first and third items pass
 * the sender ID as text to updateAtTip with code 1 or 3. For other messages they call
 * handleSenderAction with the sender's ID and name. The second item always calls updateAtTip with
 * code 2. The adapter's activity must be a MessageDetailActivity for the casts to succeed.
 */
package com.melmetec.tchat.adapter;

import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.view.ActionDialog;
import com.melmetec.tchats.MessageDetailActivity;

class MessagePopupActionHandler implements ActionDialog.PopupMenuListener {
    final MessageLongClickListener parent;
    private final ChatMessage message;

    MessagePopupActionHandler(MessageLongClickListener parent, ChatMessage message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void onFirstItemClick() {
        parent.adapter.popupDialog.dismiss();
        if (message.isGroupMsg()) {
            ((MessageDetailActivity) parent.adapter.activity).updateAtTip(1, String.valueOf(message.getSenderID()));
        } else {
            ((MessageDetailActivity) parent.adapter.activity)
                    .handleSenderAction(message.getSenderID(), message.getSenderName());
        }
        // This checks the adapter's isGroup flag, which is separate from the message's own
        // isGroupMsg. Only the first two items switch the activity to plain input.
        if (parent.adapter.isGroup) {
            ((MessageDetailActivity) parent.adapter.activity).showPlainInput();
        }
    }

    @Override
    public void onSecondItemClick() {
        parent.adapter.popupDialog.dismiss();
        ((MessageDetailActivity) parent.adapter.activity)
                .updateAtTip(2, String.valueOf(message.getSenderID()));
        if (parent.adapter.isGroup) {
            ((MessageDetailActivity) parent.adapter.activity).showPlainInput();
        }
    }

    @Override
    public void onThirdItemClick() {
        parent.adapter.popupDialog.dismiss();
        if (message.isGroupMsg()) {
            ((MessageDetailActivity) parent.adapter.activity).updateAtTip(3, String.valueOf(message.getSenderID()));
        } else {
            ((MessageDetailActivity) parent.adapter.activity)
                    .handleSenderAction(message.getSenderID(), message.getSenderName());
        }
    }
}
