/*
 * Finishes removing one message once its delete animation ends. It leaves select mode, stores the
 * message through the DAO, drops it from the adapter's list and tells the activity to remove that
 * row.
 */
package com.melmetec.tchat.adapter;

import android.animation.Animator;
import android.view.View;

import android.animation.AnimatorListenerAdapter;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchats.MessageDetailActivity;

import java.util.ArrayList;

class DeleteAnimationListener extends AnimatorListenerAdapter {
    final MessageDetailAdapter adapter;
    private final View view;
    private final int position;
    private final int targetPosition;
    private final boolean removeFromServer;

    DeleteAnimationListener(MessageDetailAdapter adapter, View view, int position, int targetPosition, boolean removeFromServer) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
        this.targetPosition = targetPosition;
        this.removeFromServer = removeFromServer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        MessageDetailAdapter.ViewHolder holderTag = (MessageDetailAdapter.ViewHolder) view.getTag();
        holderTag.recycled = true;
        adapter.selectMode = false;
        // Select mode is switched off and the listener is told before any list changes.
        adapter.selectionListener.onSelectionChanged(adapter.selectMode);
        if (adapter.selectedMessages == null) {
            // Created on first need and used as a one-message scratch list, which is cleared again
            // after the DAO call.
            adapter.selectedMessages = new ArrayList<>();
        }
        // If position no longer lies within the list, nothing is stored or removed and the
        // activity is not told.
        if (adapter.messages != null && position < adapter.messages.size()) {
            adapter.selectedMessages.add(adapter.messages.get(position));
            adapter.messageDao.insertMessages(targetPosition, adapter.selectedMessages,
                    adapter.conversationId, removeFromServer);
            if (adapter.messages != null) {
                ChatMessage key = adapter.messages.get(position);
                // remove(Object) drops the first entry equal to this message, so equal duplicates
                // earlier in the list would be removed instead.
                adapter.messages.remove(key);
            }
            adapter.selectedMessages.clear();
            ((MessageDetailActivity) adapter.activity).removeMessageAt(position);
        }
    }
}
