/*
 * Key listener that reports every key event as handled, so the view it is attached to passes no
 * key input on.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class BlockKeyListener implements View.OnKeyListener {
   @SuppressWarnings("unused") final PopupManager owner;
   BlockKeyListener(PopupManager owner) {
      this.owner = owner;
   }

   @Override
   public boolean onKey(View view, int keyCode, KeyEvent event) {
      return true;    // handle the event
   }
}
