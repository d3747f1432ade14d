/*
 * Runnable that reads the temporary chat messages from the notice DAO and posts each to the
 * controller receive model on the default MessageBus.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.model.TempDbChatMsg;
import com.melmetec.tchat.messagebus.MessageBus;

import java.util.ArrayList;

class TempDbMessageDispatchTask implements Runnable {
    final SsMainActivity activity;

    TempDbMessageDispatchTask(SsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<TempDbChatMsg> tempMsgList = DbHelperManager.getInstance().getNoticeDao().getTempMessages();
        // A null or empty list does nothing and logs nothing.
        if (tempMsgList != null && tempMsgList.size() > 0) {
            Logger.info("MainActivity", "checkTempdbData-->msgList size = " + tempMsgList.size());
            // Messages are posted in list order, one call per message, on the thread that runs
            // this task.
            for (TempDbChatMsg msg : tempMsgList) {
                MessageBus.getDefault().postMsgToControllerRecvModel(msg);
            }
        }
    }
}
