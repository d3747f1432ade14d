/*
 * On tap, passes this row's user to the adapter's remindMembers with true.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.group.QueryGroupResult;

/**
 * 组员选择监听
 */
class MemberSelectListener implements View.OnClickListener {
    final BaseMemberAdapter adapter;
    private final QueryGroupResult.UserInfor userInfo;

    MemberSelectListener(BaseMemberAdapter adapter, QueryGroupResult.UserInfor userInfo) {
        this.adapter = adapter;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before remindMembers runs, so it is already closed whatever
        // remindMembers then does.
        adapter.dismissPopup();
        adapter.remindMembers(userInfo, true);
    }
}
