/*
 * Callback for the group detail request made after a successful invite. Success needs no action
 * here, and failure closes the activity's dialogs.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.chat.GroupMessageHandler;

class GroupInviteCallback implements GroupMessageHandler.GroupCallback {
    final GroupInviteResponseListener listener;

    GroupInviteCallback(GroupInviteResponseListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
        listener.activity.closeDlgs();
    }
}
