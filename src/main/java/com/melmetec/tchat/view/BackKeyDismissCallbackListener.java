/*
 * Back-key handler that starts the manager's scale-out dismiss animation on the given view,
 * passing the callback on to PopupManager.startScaleOut.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

import com.melmetec.tchat.util.DateUtils;

class BackKeyDismissCallbackListener implements View.OnKeyListener {
    final PopupManager manager;

    private final PopupManager.Callback callback;

    private final View animView;

    BackKeyDismissCallbackListener(PopupManager popupManager, View view, PopupManager.Callback callback) {
        this.manager = popupManager;
        this.animView = view;
        this.callback = callback;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of back triggers, so one press starts at most one animation. A press
        // that DateUtils.isFastClick flags is dropped but still consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && this.manager.popupWindow != null && this.animView != null) {
            if (!DateUtils.isFastClick()) {
                PopupManager.startScaleOut(this.manager, this.animView, this.callback);
            }
        }
        return true;
    }
}
