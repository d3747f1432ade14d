/*
 * Click listener that queues a message with what 1 for the handler and then closes the owner's
 * popup.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SendOneClickListener implements View.OnClickListener {
   @SuppressWarnings("unused") final PopupManager owner;
   private final Handler handler;
   SendOneClickListener(PopupManager owner, Handler handler) {
      this.owner = owner;
      this.handler = handler;
   }
   @Override
   public void onClick(View view) {
      Message msg = new Message();
      msg.what = 1;
      // Because sendMessage only enqueues, the handler runs after this click returns.
      handler.sendMessage(msg);
      owner.closePopupWindow();
   }
}
