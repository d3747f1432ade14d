/*
 * Click listener that closes the owner's popup and then reports code 100 to the given handler
 * through the owner.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.view.View;

class CancelClickAction implements View.OnClickListener {
   @SuppressWarnings("unused") final PopupManager owner;
   private final Handler handler;
   CancelClickAction(PopupManager owner, Handler handler) {
      this.owner = owner;
      this.handler = handler;
   }

	@Override
	public void onClick(View v) {
	      owner.closePopupWindow();
	      // Runs after the close, so the handler is notified only once the window is gone.
	      owner.sendHandlerMessage(handler,100, "");

	}
}
