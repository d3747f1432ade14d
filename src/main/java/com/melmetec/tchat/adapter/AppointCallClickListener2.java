/*
 * Opens the appointment-call detail screen for one appointment message. The content captured when
 * the row was bound supplies the call ID, and the adapter does the opening.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.chat.ChatMessageForNetwork;

class AppointCallClickListener2 implements View.OnClickListener {
    final MessageDetailAdapter adapter;
    private final ChatMessageForNetwork.AppointContent content;

    AppointCallClickListener2(MessageDetailAdapter adapter, ChatMessageForNetwork.AppointContent content) {
        this.adapter = adapter;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        adapter.openAppointCallDetail(content.getAppointCallID());
    }
}
