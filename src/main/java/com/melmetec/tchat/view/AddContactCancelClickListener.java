/*
 * Click listener whose only effect is to close the owner's popup window when its view is tapped.
 */
package com.melmetec.tchat.view;

import android.view.View;

class AddContactCancelClickListener implements View.OnClickListener {
    @SuppressWarnings("unused")
    final PopupManager owner;

    AddContactCancelClickListener(PopupManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    	owner.closePopupWindow();


    }
}
