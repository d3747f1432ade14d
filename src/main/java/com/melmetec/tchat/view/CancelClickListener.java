/*
 * Click listener that closes the owner's popup and then sends code 100 to the supplied handler
 * through owner.sendHandlerMessage.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
   @SuppressWarnings("unused") final PopupManager owner;
   private final Handler handler;
   CancelClickListener(PopupManager owner, Handler handler) {
      this.owner = owner;
      this.handler = handler;
   }
   @Override
   public void onClick(View view) {
      owner.closePopupWindow();
      // Runs after the close on every click.
      owner.sendHandlerMessage(handler,100, "");

   }
}
