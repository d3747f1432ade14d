/*
 * Drives the resend countdown on ActivateAccountActivity. Each message with what 1 carries the
 * seconds left in arg1, and that number is written to infoText. At zero or below, the handler
 * stops the countdown, shows the retry text and makes codeButton tappable again. Other message
 * codes are ignored.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

import com.galretro.yunkangservice.R;

class CountdownHandler extends Handler {
    final ActivateAccountActivity activity;

    CountdownHandler(ActivateAccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                int countdown = msg.arg1;
                activity.infoText.setText(countdown + "秒后重发");

                if (countdown <= 0) {
                    activity.stopCountdown();
                    activity.infoText.setText(activity.getString(R.string.register_retryget));
                    activity.codeButton.setClickable(true);
                    activity.codeButton.setEnabled(true);
                }

                break;
            }
        }
    }
}
