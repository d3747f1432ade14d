/*
 * Click listener bound to one member's info from a group query result, acting through
 * BaseMemberAdapter. The false flag is passed to remindMembers unchanged.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.group.QueryGroupResult;

class MemberClickListener implements View.OnClickListener {
    final BaseMemberAdapter adapter;
    private final QueryGroupResult.UserInfor userInfo;

    MemberClickListener(BaseMemberAdapter adapter, QueryGroupResult.UserInfor userInfo) {
        this.adapter = adapter;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        // Closes the popup, then reminds this one member.
        adapter.dismissPopup();
        adapter.remindMembers(userInfo, false);
    }
}
