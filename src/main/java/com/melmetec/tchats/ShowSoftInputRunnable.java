/*
 * A posted task that focuses the view, then asks the input method manager to show its soft
 * keyboard.
 */
package com.melmetec.tchats;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 显示软键盘
 */
class ShowSoftInputRunnable implements Runnable {
    final MessageDetailActivity activity;
    private final InputMethodManager inputManager;
    private final View view;

    ShowSoftInputRunnable(final MessageDetailActivity activity, final InputMethodManager inputManager, final View view) {
        this.activity = activity;
        this.inputManager = inputManager;
        this.view = view;
    }

    @Override
    public void run() {
        // The view takes the focus first, so the keyboard types into it.
        view.requestFocus();
        // SHOW_IMPLICIT marks the request as not coming from the user directly, so the system may
        // ignore it.
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
