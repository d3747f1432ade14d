/*
 * Dialog button callback for the message info screen: choice 0 calls the activity's handleBack,
 * any other choice does nothing, and it always returns true.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.callback.DialogClickListener;

class ChatItemClickListener implements DialogClickListener {
    final MessageInfoActivity activity;

    ChatItemClickListener(MessageInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int which) {
        switch (which) {
            case 0:
                this.activity.handleBack();
                break;
            default:
                break;
        }
        return true;
    }
}
