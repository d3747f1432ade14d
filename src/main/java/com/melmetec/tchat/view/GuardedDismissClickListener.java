/*
 * Click handler that closes the manager's popup window, unless DateUtils.isFastClick returns true,
 * in which case the click is dropped.
 */
package com.melmetec.tchat.view;

import android.view.View;

import com.melmetec.tchat.util.DateUtils;

class GuardedDismissClickListener implements View.OnClickListener {
    final PopupManager manager;

    GuardedDismissClickListener(PopupManager popupManager) {
        this.manager = popupManager;
    }

    public void onClick(View v) {
        if (!DateUtils.isFastClick()) {
            this.manager.closePopupWindow();
        }
    }
}
