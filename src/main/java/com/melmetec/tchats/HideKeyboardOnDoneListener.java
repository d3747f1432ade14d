/*
 * Editor action listener for SsCreateMeetingActivity that hides the soft keyboard when the Done
 * action fires; other actions pass through untouched.
 */
package com.melmetec.tchats;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

class HideKeyboardOnDoneListener implements TextView.OnEditorActionListener {
    final SsCreateMeetingActivity activity;

    HideKeyboardOnDoneListener(SsCreateMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // getCurrentFocus() returns null when no view has focus; the catch turns that, or any
            // other failure, into a printed stack trace instead of a crash.
            try {
                ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning false lets the default handling of the editor action still run.
        return false;
    }
}
