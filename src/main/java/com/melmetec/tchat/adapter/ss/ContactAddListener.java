/*
 * Forwards a click on a contact's add button to the owning adapter's addFriendListener, passing
 * the contact model captured when the row was bound; when no listener is set, the click does
 * nothing.
 */
package com.melmetec.tchat.adapter.ss;

import android.view.View;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;

/**
 * 添加好友按钮点击监听器
 *
 */
class ContactAddListener implements View.OnClickListener {

    private final ContectMatchModel model;

    final SsAddFriensByContactListAdapter adapter;

    ContactAddListener(SsAddFriensByContactListAdapter adapter,
                       ContectMatchModel m) {
        this.adapter = adapter;
        model = m;

    }

    @Override
    public void onClick(View v) {
        if (adapter.addFriendListener != null) {
            adapter.addFriendListener.onAddFriend(model);
        }
    }
}
