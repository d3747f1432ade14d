/*
 * Touch listener for ActivateAccountActivity that logs a registration event and opens the input
 * method for the touched view on each touch.
 */
package com.melmetec.tchats;

import android.view.MotionEvent;
import android.view.View;

class ActivateInputTouchListener implements View.OnTouchListener {
    final ActivateAccountActivity activity;

    ActivateInputTouchListener(ActivateAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.regEventLogTools.getUMUserRegEventLog("S5", "输入验证码");
        this.activity.openInputMethod(v);
        // Returning false leaves the touch unconsumed, so the view's own touch handling still runs
        // after the keyboard request.
        return false;
    }
}
