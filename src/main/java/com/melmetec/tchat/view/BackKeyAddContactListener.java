/*
 * Closes the owner's popup window when the back key reaches the view this listener is set on.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class BackKeyAddContactListener implements View.OnKeyListener {
	@SuppressWarnings("unused")
	final PopupManager owner;
	
	BackKeyAddContactListener(PopupManager owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	owner.closePopupWindow();
	      return true;    // handle the event
	    }
	    // Other keys return false, so the view handles them as usual.
	    return false;
	}
}
