package com.melmetec.tchat.view;

import android.view.View;

/**
 * Any click on the bound view only closes the owner's popup.
 */
class CloseClickListener2 implements View.OnClickListener {
    CloseClickListener2(PopupManager owner) {
        this.owner = owner;
    }

    final PopupManager owner;

    @Override
    public void onClick(View v) {
        owner.closePopupWindow();
    }
}
