/*
 * Click listener that ignores the clicked view and asks ChatMessageHelper to show its
 * network-check tip on the message detail activity.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.chat.ChatMessageHelper;

class ChatOptionsClickListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    ChatOptionsClickListener(final MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChatMessageHelper.getInstance().showCheckNetTip(activity);
    }
}
