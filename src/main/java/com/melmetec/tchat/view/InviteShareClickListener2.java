package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galretro.yunkangservice.R;

class InviteShareClickListener2 implements View.OnClickListener {
    InviteShareClickListener2(PopupManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    final PopupManager owner;

    private final Handler handler;

    @Override
    public void onClick(View v) {
        Message message = null;

        // invite_friend_sms, invite_friend_weixin and invite_friend_wxcricle send 111, 112 and
        // 113. invite_friends_cancel sends 100, and any other id sends nothing.
        switch (v.getId()) {
            case R.id.invite_friend_sms:
                message = handler.obtainMessage(111);
                break;

            case R.id.invite_friend_weixin:
                message = handler.obtainMessage(112);
                break;

            case R.id.invite_friend_wxcricle:
                message = handler.obtainMessage(113);
                break;

            case R.id.invite_friends_cancel:
                message = handler.obtainMessage(100);
                break;

            default:
                break;
        }

        if (message != null) {
            message.sendToTarget();
        }

        // The popup closes for every click, even one that sent no message.
        owner.closePopupWindow();
    }

}
