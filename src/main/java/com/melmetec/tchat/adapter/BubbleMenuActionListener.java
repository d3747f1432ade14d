/*
 * Routes each item of a message bubble's popup menu to the matching adapter action. Each action
 * receives the long-click state that holds the pressed message. The More item instead opens a
 * share popup anchored at the same view, and that popup's answer comes back through a
 * BubbleMenuHandler built around this listener.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.PopupMenuView;

class BubbleMenuActionListener implements PopupMenuView.MenuItemListener {
    final MessageDetailAdapter.MessageLongClickListener pending;
    private final View view;

    BubbleMenuActionListener(MessageDetailAdapter.MessageLongClickListener pending, View view) {
        this.pending = pending;
        this.view = view;
    }

    /**
     * Every item ignores the index and row arguments; only the pending state decides which message
     * is acted on.
     */
    @Override
    public void onCopy(int index, int row) {
        pending.adapter.handleMenuAction(pending);
    }

    @Override
    public void onForward(int index, int row) {
        pending.adapter.handleForward(pending);
    }

    @Override
    public void onCollect(int index, int row) {
        pending.adapter.collectFile(pending);
    }

    @Override
    public void onDelete(int index, int row) {
        pending.adapter.confirmDelete(pending);
    }

    @Override
    public void onRecall(int index, int row) {
        pending.adapter.handleRevoke(pending);
    }

    @Override
    public void onShare(int index, int row) {
        pending.adapter.shareToWeChat(pending);
    }

    @Override
    public void onMore(int index, int row) {
        PopupManager.getInstance().showInviteFriendsNoSmsPopup(
                pending.adapter.activity, view, new BubbleMenuHandler(this));
    }
}
