/*
 * Click listener that runs the stored callback first and only then closes the owner's popup.
 */
package com.melmetec.tchat.view;

import android.view.View;

class CallbackThenDismissListener implements View.OnClickListener {
   @SuppressWarnings("unused")
   final PopupManager owner;
   private final PopupManager.Callback callback;

   CallbackThenDismissListener(final PopupManager owner, final PopupManager.Callback callback) {
      this.owner = owner;
      this.callback = callback;
   }

   @Override
   public void onClick(View v) {
    // The order here is the reverse of CallbackClickListener: onDone runs while the popup is still
    // open.
    callback.onDone();
    owner.closePopupWindow();
   }
}
