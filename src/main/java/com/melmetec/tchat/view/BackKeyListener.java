/*
 * Key listener that consumes the back key without doing anything else, so back has no effect while
 * it is attached.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
   @SuppressWarnings("unused") final PopupManager owner;
   BackKeyListener(PopupManager owner) {
      this.owner = owner;
   }

   @Override
   public boolean onKey(View view, int keyCode, KeyEvent event) {
	   // Any key other than back is left unhandled and goes on to normal processing.
	   boolean k = false;
      if (keyCode== KeyEvent.KEYCODE_BACK) {
         k = true;    // handle the event
      }
      return k;
   }
}
