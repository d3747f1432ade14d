/*
 * Callback wrapper that closes the owner's popup and then forwards onDone to the wrapped callback.
 */
package com.melmetec.tchat.view;

class CallbackForwarder implements PopupManager.Callback {
  @SuppressWarnings("unused") final PopupManager owner;
  private final PopupManager.Callback callback;

  CallbackForwarder(PopupManager owner, PopupManager.Callback callback) {
     this.owner = owner;
     this.callback = callback;
  }

  @Override
  public void onDone() {
     // The close happens first on every call, so the wrapped callback always runs after the
     // dismissal.
     owner.closePopupWindow();
     callback.onDone();
  }
  
  
}
