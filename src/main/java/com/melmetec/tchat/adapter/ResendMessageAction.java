/*
 * Confirm action of a dialog that removes a message with animation. It passes the long-press
 * state's anchor view, ID, position, group flag and self ID to animateRemove.
 */
package com.melmetec.tchat.adapter;

import android.text.TextUtils;

import com.melmetec.tchat.transfer.AudioPlayTask;
import com.melmetec.tchat.view.ConfirmDialog;

class ResendMessageAction extends ConfirmDialog.DialogClickListener {
    final MessageDetailAdapter adapter;
    private final MessageDetailAdapter.MessageLongClickListener pending;

    ResendMessageAction(MessageDetailAdapter adapter, MessageDetailAdapter.MessageLongClickListener pending) {
        this.adapter = adapter;
        this.pending = pending;
    }

    @Override
    public void onClick() {
        // an audio message first releases its running play task
        if (pending.actionType == 2) {
            String path = pending.text;
            // The key joins the message text with its time, the same way VoiceClickHandler builds
            // play-task keys. A matching task is released and dropped from taskMap before the
            // message is removed, and other action types skip this step.
            String key = adapter.joinNameAndText(path, adapter.messages.get(pending.position)
                    .getMsgTime());
            if (!TextUtils.isEmpty(key) && adapter.taskMap.containsKey(key)) {
                AudioPlayTask task = adapter.taskMap.get(key);
                task.release();
                adapter.taskMap.remove(key);
            }
        }
        adapter.animateRemove(pending.anchorView, pending.msgId, pending.position, pending.isGroup, pending.selfId);
    }
}
