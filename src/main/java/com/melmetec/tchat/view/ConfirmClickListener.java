/*
 * Click listener that closes the owner's popup and then sends code 101 to the supplied handler via
 * owner.sendHandlerMessage.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
   @SuppressWarnings("unused") final PopupManager owner;
   private final Handler handler;
   ConfirmClickListener(PopupManager owner, Handler handler) {
      this.owner = owner;
      this.handler = handler;
   }
   @Override
   public void onClick(View view) {
       owner.closePopupWindow();

		// Runs after the popup is closed on every click.
		owner.sendHandlerMessage(handler, 101, "");

   }
}
