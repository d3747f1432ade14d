package com.melmetec.tchat.view;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
    @SuppressWarnings("unused")
    final PopupManager owner;

    DismissClickListener2(PopupManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    	// Only closes the popup; no message or callback is sent.
    	owner.closePopupWindow();


    }
}
