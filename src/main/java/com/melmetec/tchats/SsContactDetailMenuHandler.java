/*
 * Receives the contact menu popup's choice. Message 101 asks the contact detail activity to show
 * its delete dialog; other codes are ignored.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

class SsContactDetailMenuHandler extends Handler
{
    final SsContactDetailMenuCallback owner;

    SsContactDetailMenuHandler(SsContactDetailMenuCallback owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 101:
                owner.activity.showDeleteDialog();
                break;

            default:
                break;
        }
    }
}
