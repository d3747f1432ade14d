package com.melmetec.tchat.adapter;

import android.view.View;

class DelayedPopupRunnable implements Runnable {
    final MessageDetailAdapter.PendingAction pending;
    private final View view;

    DelayedPopupRunnable(MessageDetailAdapter.PendingAction pending, View view) {
        this.pending = pending;
        this.view = view;
    }

    @Override
    public void run() {
        // Reads checkStatus and position when it runs, so changes made after it was posted are
        // used.
        pending.adapter.popupMenu.show(view, pending.checkStatus, 0, pending.position, true);
    }
}
