/*
 * Key listener that handles the back key by closing the owner's popup and then calling the stored
 * callback; other keys are not consumed.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class BackCallbackKeyListener implements View.OnKeyListener {
	
   @SuppressWarnings("unused") final PopupManager owner;
   private final PopupManager.Callback callback;
   
   BackCallbackKeyListener(PopupManager owner, PopupManager.Callback callback) {
      this.owner = owner;
      this.callback = callback;
   }
   
   @Override
   public boolean onKey(View view, int keyCode, KeyEvent event) {
      // onKey receives both the key-down and the key-up event, so one back press runs this branch
      // twice.
      if (keyCode== KeyEvent.KEYCODE_BACK) {
         owner.closePopupWindow();
         callback.onDone();
         return true;    // handle the event
      }
      return false;
   }
}
