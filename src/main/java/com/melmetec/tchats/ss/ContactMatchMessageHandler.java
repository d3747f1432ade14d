/*
 * Handler bound to one matched contact. A message with what 101 sends a friend request to that
 * contact's kxID, using msg.obj as the request text; other codes are ignored.
 */
package com.melmetec.tchats.ss;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.chat.FriendController;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;

class ContactMatchMessageHandler extends Handler {

    final SsAddFriendByContactListActivity activity;
    private final ContectMatchModel contactModel;

    ContactMatchMessageHandler(SsAddFriendByContactListActivity activity, ContectMatchModel contactModel) {
        this.activity = activity;
        this.contactModel = contactModel;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 101:
                // msg.obj must be a String or null; any other type throws ClassCastException at
                // this cast.
                FriendController.getInstance().addFriendByKxId(contactModel.getKxID(), 1, (String) msg.obj);
                break;
        }
    }
}
