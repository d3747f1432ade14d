/*
 * Handles message 101 for SsBaseContactDetailEditActivity, whose arg1 carries a gender code: a new
 * code is shown and submitted only while App.defaultTrue holds, otherwise a no-connection toast
 * appears.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melmetec.tchat.util.ToastUtils;
import com.galretro.yunkangservice.R;

class ConnectionStateHandler extends Handler {
    final SsBaseContactDetailEditActivity activity;

    ConnectionStateHandler(SsBaseContactDetailEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                int gender = msg.arg1;
                // The gender view's tag must hold an Integer; comparing with it skips a submit
                // when the same gender is picked again, e.g. tag 1 and arg1 1.
                if (gender != ((Integer) this.activity.genderView.getTag()).intValue() && App.defaultTrue) {
                    this.activity.setGenderText(gender);
                    this.activity.submitInfo();
                    return;
                } else if (!App.defaultTrue) {
                    // Nothing is submitted while App.defaultTrue is false.
                    ToastUtils.show(App.appContext, this.activity.getResources().getString(R.string.no_connection_service), Toast.LENGTH_SHORT);
                    return;
                } else {
                    // Same gender while App.defaultTrue is set: nothing changes.
                    return;
                }
            default:
                return;
        }
    }
}
