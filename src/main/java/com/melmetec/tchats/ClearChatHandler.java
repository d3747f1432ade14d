/*
 * Handles the message posted by the popup that ClearChatClickListener opens: for what 101 it calls
 * markMessagesRead for the current company and conversation, and when that succeeds it announces
 * the change by broadcast and shows a success toast.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class ClearChatHandler extends Handler {
    final ClearChatClickListener listener;

    ClearChatHandler(ClearChatClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 101:
                // A negative return counts as failure; then nothing is broadcast and no toast
                // appears.
                if (DbHelperManager.getInstance().getContactDao().markMessagesRead(UserSession.getInstance().getCompanyId(), this.listener.activity.conversationId, false) >= 0) {
                    LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this.listener.activity);
                    Intent intent = new Intent("com.melmetec.tchat.deleteconversion.broadCast");
                    // The conversation id is cast to int, so receivers must read the conversionId
                    // extra as an int; an id beyond int range would be cut down by the cast.
                    intent.putExtra("conversionId", (int) this.listener.activity.conversationId);
                    instance.sendBroadcast(intent);
                    // A second broadcast through ActivityLauncher follows the local one.
                    ActivityLauncher.sendBroadcast(this.listener.activity, "com.melmetec.tchat.msg.broadCast");
                    PopupManager.getInstance().showToast((Context) this.listener.activity, this.listener.activity.getResources().getString(R.string.delsuccess));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
