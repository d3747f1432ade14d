/*
 * Click listener that closes the owner's popup and then notifies the stored callback, in that
 * order.
 */
package com.melmetec.tchat.view;

import android.view.View;

class CallbackClickListener implements View.OnClickListener {
   @SuppressWarnings("unused") final PopupManager owner;
   private final PopupManager.Callback callback;
   CallbackClickListener(PopupManager owner, PopupManager.Callback callback) {
      this.owner = owner;
      this.callback = callback;
   }
   @Override
   public void onClick(View view) {
      // The popup is closed before onDone runs, so the callback sees the window already dismissed.
      owner.closePopupWindow();
      callback.onDone();
   }
}
