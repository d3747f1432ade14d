/*
 * Runs after a group member change has been processed and announces it through a local broadcast.
 * The broadcast's action is the update's type number as text, and it carries the update's ret,
 * sequence and group id; onFailure does nothing.
 */
package com.melmetec.tchat.chat;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.melmetec.tchat.message.push.ReceiveGroupUserUpdate;
import com.melmetec.tchats.App;

/**
 * 群成员变更回调接口实现类
 */
class GroupUserUpdateCallback implements GroupMessageHandler.GroupCallback {

    final GroupMessageHandler owner;
    private final ReceiveGroupUserUpdate update;

    GroupUserUpdateCallback(GroupMessageHandler owner,
            ReceiveGroupUserUpdate update) {
        this.owner = owner;
        this.update = update;
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent();
        // With a null update the intent is still sent, but it has no action and no extras.
        if (update != null) {
            // For example, an update of type 42 produces the action string "42".
            intent.setAction(update.getType() + "");
            String ret = update.getRet();
            // A null or empty ret is sent as an empty string rather than as null.
            ret = (TextUtils.isEmpty(ret)) ? "" : ret;
            intent.putExtra("WiMsgRet", ret);
            intent.putExtra("WiMsgSeq", update.getSeq());
            intent.putExtra("groupid_key", update.getgId());
        }
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(
                intent);
    }

    @Override
    public void onFailure() {
    }

}
