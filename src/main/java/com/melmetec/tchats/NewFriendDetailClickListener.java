/*
 * Click handler for SsNewFriendDetailActivity that accepts the friend request for the shown
 * contact; NewFriendDetailResponseCallback opens the contact's detail screen on success.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.chat.FriendController;

class NewFriendDetailClickListener implements View.OnClickListener {
    final SsNewFriendDetailActivity activity;

    NewFriendDetailClickListener(SsNewFriendDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FriendController.getInstance().agreeAddFriend(this.activity.contactInfo, new NewFriendDetailResponseCallback(this));
    }
}
