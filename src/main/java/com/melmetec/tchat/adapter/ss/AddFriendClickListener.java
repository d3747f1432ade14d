/*
 * Click handler for the accept button of a friend-request row. The message's clickable flag acts
 * as a guard, so a row sends at most one pending agree request, and AddFriendCallback resets the
 * flag once the reply comes.
 */
package com.melmetec.tchat.adapter.ss;

import android.view.View;

import com.melmetec.tchat.chat.FriendController;

class AddFriendClickListener implements View.OnClickListener {

    final SsNewFriendsAdapter adapter;

    private final int position;

    AddFriendClickListener(
            SsNewFriendsAdapter adapter,
            int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        //已经点击获取返回值不动
        if (adapter.getMessage(position).isClickable()) {
            // The flag is cleared before sending, so taps made while the request is running are
            // ignored.
            adapter.getMessage(position).setClickable(false);
            FriendController
                    .getInstance().agreeAddFriend(adapter.getMessage(position).getContactDetailInfor(), new AddFriendCallback(this,
                            position));
        }
    }
}
