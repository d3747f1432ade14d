/*
 * Asks the adapter's member listener to delete this row's user. The call is skipped when the user
 * or the listener is null, or when DateUtils.isFastClick returns true.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.group.QueryGroupResult;
import com.melmetec.tchat.util.DateUtils;

class MemberActionClickListener implements View.OnClickListener {
    final BaseMemberAdapter adapter;
    private final QueryGroupResult.UserInfor userInfo;

    MemberActionClickListener(BaseMemberAdapter adapter, QueryGroupResult.UserInfor userInfo) {
        this.adapter = adapter;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        if (userInfo != null && adapter.memberListener != null && !DateUtils.isFastClick()) {
            adapter.memberListener.onDeleteUser(userInfo);
        }
    }
}
