/*
 * Routes a click on an appointment-call message to the adapter's openAppointCallDetail. It passes
 * the appointment call ID read from the content captured when the listener was built.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.chat.ChatMessageForNetwork;

class AppointCallClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;

    private final ChatMessageForNetwork.AppointContent appointContent;

    AppointCallClickListener(MessageDetailAdapter adapter, ChatMessageForNetwork.AppointContent appointContent) {
        this.adapter = adapter;
        this.appointContent = appointContent;
    }

    @Override
    public void onClick(View v) {
        adapter.openAppointCallDetail(appointContent.getAppointCallID());
    }
}
