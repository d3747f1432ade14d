/*
 * Shows the resend question popup over the adapter's list view with no and yes buttons. The
 * popup's answer goes to a ResendConfirmHandler that holds this runnable and its request.
 */
package com.melmetec.tchat.adapter;

import com.melmetec.tchat.view.PopupManager;

class ResendConfirmRunnable implements Runnable {
    final MessageDetailAdapter.MessageClickListener request;

    ResendConfirmRunnable(MessageDetailAdapter.MessageClickListener request) {
        this.request = request;
    }

    @Override
    public void run() {
        PopupManager.getInstance().showThreeButtonPopup(request.adapter.activity,
                request.adapter.listView,
                "是否重新发送?",
                "否",
                "是",
                new ResendConfirmHandler(this));
    }
}
