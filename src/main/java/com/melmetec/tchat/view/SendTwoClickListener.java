/*
 * Click listener that queues a message with what 2 for the handler and then closes the owner's
 * popup.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SendTwoClickListener implements View.OnClickListener {
   @SuppressWarnings("unused") final PopupManager owner;
   private final Handler handler;
   SendTwoClickListener(PopupManager owner, Handler handler) {
      this.owner = owner;
      this.handler = handler;
   }
   @Override
   public void onClick(View view) {
      Message msg = new Message();
      msg.what = 2;
      // sendMessage only enqueues, so the handler sees this message after the click returns.
      handler.sendMessage(msg);
      owner.closePopupWindow();
   }
}
