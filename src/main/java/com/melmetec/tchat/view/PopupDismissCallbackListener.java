/*
 * Dismiss listener that closes the owner's popup and then notifies the callback whenever the
 * PopupWindow is dismissed.
 */
package com.melmetec.tchat.view;

import android.widget.PopupWindow;

class PopupDismissCallbackListener implements PopupWindow.OnDismissListener {
   @SuppressWarnings("unused") final PopupManager owner;
   private final PopupManager.Callback callback;
   PopupDismissCallbackListener(PopupManager owner, PopupManager.Callback callback) {
      this.owner = owner;
      this.callback = callback;
   }
   @Override
   public void onDismiss() {
      // closePopupWindow is called here even though the window is already dismissing, and the
      // callback follows.
      owner.closePopupWindow();
      callback.onDone();
   }
}
