/*
 * On the back key, closes the owner's popup window, then reports completion through the callback
 * given at construction.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class BackKeyMessageListener implements View.OnKeyListener {
   @SuppressWarnings("unused") final PopupManager owner;
   private final PopupManager.Callback callback;
   /**
    * The callback must be non-null, since onKey calls it without a check on every back key.
    */
   BackKeyMessageListener(PopupManager owner, PopupManager.Callback callback) {
      this.owner = owner;
      this.callback = callback;
   }
   @Override
   public boolean onKey(View view, int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         owner.closePopupWindow();
         callback.onDone();
         return true;    // handle the event
      }
      return false;
   }
}
