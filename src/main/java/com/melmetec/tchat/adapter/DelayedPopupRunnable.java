package com.melmetec.tchat.adapter;

import android.view.View;

class DelayedPopupRunnable implements Runnable {
    final MessageDetailAdapter.MessageLongClickListener pending;
    private final View view;

    DelayedPopupRunnable(MessageDetailAdapter.MessageLongClickListener pending, View view) {
        this.pending = pending;
        this.view = view;
    }

    @Override
    public void run() {
        // The menu was built for this message with its checkStatus; it is shown at the view.
        pending.adapter.popupMenu.show(view);
    }
}
