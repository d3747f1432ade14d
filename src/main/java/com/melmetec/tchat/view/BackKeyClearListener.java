/*
 * Back-key handler that works only while the manager still holds a popup window. It closes the
 * window, clears the given background view's drawable and then notifies an optional callback.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class BackKeyClearListener implements View.OnKeyListener {
    final PopupManager manager;

    private final PopupManager.Callback callback;

    private final View backgroundView;

    BackKeyClearListener(PopupManager popupManager, View view, PopupManager.Callback callback) {
        this.manager = popupManager;
        this.backgroundView = view;
        this.callback = callback;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back presses made while the manager holds no popup window do nothing here, the callback
        // included.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.manager.popupWindow != null) {
            this.manager.closePopupWindow();
            if (this.backgroundView != null) {
                this.backgroundView.setBackgroundDrawable(null);
            }
            if (this.callback != null) {
                this.callback.onDone();
            }
        }
        // True is returned for every key, not only back, so this listener swallows all key input
        // on its view.
        return true;
    }
}
