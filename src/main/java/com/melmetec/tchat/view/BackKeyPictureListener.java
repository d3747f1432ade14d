/*
 * Closes the owner's popup window when the back key reaches the view, consuming that key, while
 * other keys pass through.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class BackKeyPictureListener implements View.OnKeyListener {
   @SuppressWarnings("unused") final PopupManager owner;
   BackKeyPictureListener(PopupManager owner) {
      this.owner = owner;
   }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	      owner.closePopupWindow();
	      return true;    // handle the event
	    }
	    return false;
	}
}
