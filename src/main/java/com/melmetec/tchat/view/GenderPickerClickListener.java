/*
 * Click listener for a choice popup: lyt_male sends message code 1, lyt_female code 0 and rlCancel
 * code 100 to the handler, each with no arguments. The popup is then closed.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galretro.yunkangservice.R;

class GenderPickerClickListener implements View.OnClickListener {
    GenderPickerClickListener(PopupManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    final PopupManager owner;

    private final Handler handler;

    @Override
    public void onClick(View v) {
        Message message = null;

        switch (v.getId()) {
            case R.id.rlCancel:
                message = handler.obtainMessage(100);
                break;

            case R.id.lyt_male:
                message = handler.obtainMessage(1);
                break;

            case R.id.lyt_female:
                message = handler.obtainMessage(0);
                break;

            default:
                break;
        }

        if (message != null) {
            message.sendToTarget();
        }

        // Reached for every click, including ids outside the switch that send nothing, so the
        // popup closes whatever was tapped.
        owner.closePopupWindow();
    }
}
