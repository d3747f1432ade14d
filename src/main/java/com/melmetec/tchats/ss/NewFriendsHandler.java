/*
 * Handler bound to one row position of SsNewFriendsActivity. On message 101 it asks
 * FriendController to update, on the server, the friend whose sender id is at that position, then
 * refreshes the list; other codes are ignored.
 */
package com.melmetec.tchats.ss;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.chat.FriendController;

final class NewFriendsHandler extends Handler {

    private final SsNewFriendsActivity activity;
    /**
     * Fixed at construction, so if the list is reordered or shrinks before message 101 arrives, a
     * different row or an out-of-range index is used.
     */
    private final int position;

    NewFriendsHandler(SsNewFriendsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 101:
                FriendController.getInstance().updateFriendOnServer(Long.parseLong(activity.friendMessages.get(
                        position).getSenderUserId()));
                activity.refreshList();
                break;
        }
    }
}
