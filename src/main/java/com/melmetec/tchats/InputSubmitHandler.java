/*
 * Handler for the friend-request input: on message 101 it sends a friend request for kxId with the
 * text from msg.obj, then closes and hides the keyboard.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.chat.FriendController;

class InputSubmitHandler extends Handler {
    final MessageDetailActivity activity;

    InputSubmitHandler(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 101:
            // Message 101 must carry a String in obj, or the cast throws.
            String reason = (String)msg.obj;
            FriendController.getInstance().addFriendByKxId(activity.kxId, 1, reason);
            activity.closeInputMethod(activity);
            activity.postHideKeyboard(activity, activity.inputEditText);
            break;
        default:
            break;
        }
    }
}
