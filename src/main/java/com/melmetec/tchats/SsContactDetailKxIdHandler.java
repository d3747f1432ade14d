/*
 * Handles the verify dialog's send message on the contact detail screen. For code 101 it treats
 * msg.obj as the request text and asks FriendController to add the contact by KxID with that text;
 * other codes are ignored.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.chat.FriendController;

class SsContactDetailKxIdHandler extends Handler
{
    final SsBaseContactDetailActivity activity;

    SsContactDetailKxIdHandler(SsBaseContactDetailActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 101:
                // The cast expects the sender to have put a String, or null, in obj.
                String reason = (String) msg.obj;
                FriendController.getInstance().addFriendByKxId(activity.contactInfo.getKxID(), 1, reason);
                break;
            default:
                break;

        }
    }
}
