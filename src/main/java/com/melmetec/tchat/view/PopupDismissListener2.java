package com.melmetec.tchat.view;

import android.widget.PopupWindow;

class PopupDismissListener2 implements PopupWindow.OnDismissListener {
   @SuppressWarnings("unused") final PopupManager owner;
   private final PopupManager.Callback callback;
   PopupDismissListener2(PopupManager owner, PopupManager.Callback callback) {
      this.owner = owner;
      this.callback = callback;
   }
   @Override
   public void onDismiss() {
      // Runs on every dismissal, so the callback fires however the popup window was closed.
      owner.closePopupWindow();
      callback.onDone();
   }
}
