/*
 * Dialog callback that finishes the contact-list activity when action 0 arrives; any other action
 * does nothing, and onClick always returns false.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;

class AddFriendContactDialogListener implements DialogClickListener {

    final SsAddFriendByContactListActivity activity;

    AddFriendContactDialogListener(SsAddFriendByContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int action) {
        if (0 == action) {
            activity.finish();
        }
        return false;
    }
}
