/*
 * Click listener that sends a message with what 1 to the handler and then closes the owner's
 * popup.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SendOneClickAction implements View.OnClickListener {
   @SuppressWarnings("unused") final PopupManager owner;
   private final Handler handler;
   SendOneClickAction(PopupManager owner, Handler handler) {
      this.owner = owner;
      this.handler = handler;
   }
   @Override
   public void onClick(View view) {
      Message msg = new Message();
      msg.what = 1;
      // The message is queued before the close, and the handler reads it later on its looper.
      handler.sendMessage(msg);
      owner.closePopupWindow();
   }
}
