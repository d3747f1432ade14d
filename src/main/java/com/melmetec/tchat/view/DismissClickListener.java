/*
 * Click listener that, whatever view it is set on, asks the owning PopupManager to close its
 * popup.
 */
package com.melmetec.tchat.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    DismissClickListener(PopupManager owner) {
        this.owner = owner;
    }

    final PopupManager owner;

    @Override
    public void onClick(View v) {
        owner.closePopupWindow();
    }

}
