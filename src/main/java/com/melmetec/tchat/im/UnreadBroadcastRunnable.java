package com.melmetec.tchat.im;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchats.App;

import java.util.List;

/**
 * Runnable that save unread message to database and send broadcast messages
 *
 */
class UnreadBroadcastRunnable implements Runnable {
    
    private final List messages;
    final MessageOwner owner;

    UnreadBroadcastRunnable(MessageOwner owner, List messages) {
        this.owner = owner;
        this.messages = messages;
    }
    
    @Override
    public void run() {
        
        // Saving and both broadcasts happen only when the insert reports more than zero. A
        // result of zero saves nothing and sends nothing.
        if (DbHelperManager.getInstance().getContactDao()
                .batchInsertMessages(this.messages) > 0) { // Operation successful.

            DbHelperManager.getInstance().getNoticeDao()
                    .deleteTempMessages(this.messages);

            // Send broadcast.
            Intent intent = new Intent("com.melmetec.tchat.main.unread.broadCast");
            // Two separate broadcasts are sent: one for unread state, one for received batch
            // messages.
            LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
            
            Intent transintent = new Intent("com.melmetec.tchat.receive.batchmessage");
            LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(transintent);
        }
    }
}
