/*
 * Click listener that closes the owner's popup and then reports code 101 to the given handler
 * through the owner.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.view.View;

class ConfirmClickAction implements View.OnClickListener {
   @SuppressWarnings("unused") final PopupManager owner;
   private final Handler handler;


   ConfirmClickAction(PopupManager owner, Handler handler) {
      this.owner = owner;
      this.handler = handler;
   }

 @Override
   public void onClick(View view) {
       owner.closePopupWindow();

		// Sent after the close on every click.
		owner.sendHandlerMessage(handler, 101, "");

   }
}
