/*
 * Runnable that hides the soft keyboard using the given view's window token with flags 0, so the
 * hiding can be posted and run later.
 */
package com.melmetec.tchats.ss;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideSoftInputRunnable implements Runnable {

    private final InputMethodManager inputManager;
    private final View targetView;
    final SsApplyAddFriendActivity activity;

    HideSoftInputRunnable(SsApplyAddFriendActivity activity, InputMethodManager inputManager, View targetView) {
        this.activity = activity;
        this.inputManager = inputManager;
        this.targetView = targetView;
    }

    @Override
    public void run() {
        inputManager.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
    }
}
