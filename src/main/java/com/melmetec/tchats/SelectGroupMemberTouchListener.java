/*
 * Hides the keyboard whenever the group-member selection view is touched; returning false lets the
 * view handle the touch as usual.
 */
package com.melmetec.tchats;

import android.view.MotionEvent;
import android.view.View;

class SelectGroupMemberTouchListener implements View.OnTouchListener
{
    final SelectGroupMemberActivity activity;

    SelectGroupMemberTouchListener(SelectGroupMemberActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        activity.hideKeyboard();
        return false;
    }
}
