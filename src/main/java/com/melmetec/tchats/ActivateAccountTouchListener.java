/*
 * On each touch, logs a registration step and opens the input method for the touched view;
 * returning false lets the view still handle the touch normally.
 */
package com.melmetec.tchats;

import android.view.MotionEvent;
import android.view.View;

class ActivateAccountTouchListener implements View.OnTouchListener
{
    final ActivateAccountActivity activity;

    ActivateAccountTouchListener(ActivateAccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        activity.regEventLogTools.getUMUserRegEventLog("S1", "输入电话号码");
        activity.openInputMethod(view);
        return false;
    }
}
