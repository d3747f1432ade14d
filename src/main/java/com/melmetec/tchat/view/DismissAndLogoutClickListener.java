/*
 * Click handler that acts only on R.id.btn_ok: it closes the manager's popup, dismisses the
 * optional dialog and asks ActivityStack to exit the app. Other ids and a null view do nothing.
 */
package com.melmetec.tchat.view;

import android.app.Dialog;
import android.view.View;

import com.melmetec.tchat.management.activity.ActivityStack;
import com.galretro.yunkangservice.R;

class DismissAndLogoutClickListener implements View.OnClickListener {
    final PopupManager manager;

    private final Dialog dialog;

    DismissAndLogoutClickListener(PopupManager popupManager, Dialog dialog) {
        this.manager = popupManager;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    this.manager.closePopupWindow();
                    if (this.dialog != null) {
                        this.dialog.dismiss();
                    }
                    // Exit runs last, after the popup and the dialog are gone.
                    ActivityStack.getInstance().exitApp();
                    return;
                default:
                    return;
            }
        }
    }
}
