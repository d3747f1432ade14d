/*
 * Passes this row's user to the adapter's member listener through onClickUser. With no listener
 * set, the tap does nothing. There is no null check on the user and no isFastClick check.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.group.QueryGroupResult;

class MemberDetailClickListener implements View.OnClickListener {
    final BaseMemberAdapter adapter;
    private final QueryGroupResult.UserInfor userInfo;

    MemberDetailClickListener(BaseMemberAdapter adapter, QueryGroupResult.UserInfor userInfo) {
        this.adapter = adapter;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        if (adapter.memberListener != null) {
            adapter.memberListener.onClickUser(userInfo);
        }
    }
}
