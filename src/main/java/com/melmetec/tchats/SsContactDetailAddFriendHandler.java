/*
 * Handles the confirm message from the not-a-friend popup on the contact detail screen. Message
 * 101 opens the add-friend application screen with the contact's KxID, but only when the contact's
 * user id is positive; other messages are ignored. It reaches the activity through the call click
 * listener that created it.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.melmetec.tchats.ss.SsApplyAddFriendActivity;

class SsContactDetailAddFriendHandler extends Handler
{
    final SsContactDetailCallClickListener owner;

    SsContactDetailAddFriendHandler(SsContactDetailCallClickListener owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 101:
                if (owner.activity.contactInfo.getUserId() > 0)
                {
                    Intent intent = new Intent(owner.activity, SsApplyAddFriendActivity.class);
                    intent.putExtra("friend_id", owner.activity.contactInfo.getKxID());
                    owner.activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
