/*
 * Handles the reply to an agree-to-add-friend request for one row of SsNewFriendsAdapter. Success
 * leaves that message unclickable, and failure makes it clickable again so the user can retry.
 */
package com.melmetec.tchat.adapter.ss;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.response.BaseResponse;

class AddFriendCallback implements VolleyResponse {

    final AddFriendClickListener listener;

    private final int position;

    AddFriendCallback(AddFriendClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    /** 网络请求成功返回 */
    @Override
    public void responseSuccess(BaseResponse obj) {
        // The message is looked up by index when the reply arrives, so this changes whatever
        // message sits at that position at that moment.
        listener.adapter.getMessage(position).setClickable(false);
    }

    /** 网络请求失败返回 */
    @Override
    public void responseFail() {
        listener.adapter.getMessage(position).setClickable(true);
    }
}
