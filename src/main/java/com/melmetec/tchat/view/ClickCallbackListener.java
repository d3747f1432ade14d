/*
 * Click handler that starts the manager's scale-out dismissal on the given view, passing the
 * callback on to PopupManager.startScaleOut.
 */
package com.melmetec.tchat.view;

import android.view.View;

import com.melmetec.tchat.util.DateUtils;

class ClickCallbackListener implements View.OnClickListener {
    final PopupManager manager;

    private final PopupManager.Callback callback;

    private final View animView;

    ClickCallbackListener(PopupManager popupManager, View view, PopupManager.Callback callback) {
        this.manager = popupManager;
        this.animView = view;
        this.callback = callback;
    }

    public void onClick(View v) {
        // Nothing happens when the manager holds no popup, when there is no view to animate, or
        // when DateUtils.isFastClick returns true.
        if (this.manager.popupWindow != null && this.animView != null && !DateUtils.isFastClick()) {
            PopupManager.startScaleOut(this.manager, this.animView, this.callback);
        }
    }
}
