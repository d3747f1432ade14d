package com.melmetec.tchats;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Hides the soft keyboard when the IME "done" action fires.
 */
class HideKeyboardOnDoneListener implements TextView.OnEditorActionListener {
    final SsCreateMeetingActivity activity;

    HideKeyboardOnDoneListener(SsCreateMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE. 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        if (actionId == 6) {
            try {
                ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns false so the default editor action still runs.
        return false;
    }
}
