package com.melmetec.tchat.view;

import android.view.View;

/**
 * Any click on the bound view only closes the owner's popup.
 */
class CloseClickListener3 implements View.OnClickListener {
    CloseClickListener3(PopupManager owner) {
        this.owner = owner;
    }

    final PopupManager owner;

    @Override
    public void onClick(View v) {
        owner.closePopupWindow();
    }

}
