/*
 * Hides the soft keyboard for the window of the view given at construction, using the
 * InputMethodManager passed in; run never uses the stored activity.
 */
package com.melmetec.tchats;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 隐藏软键盘
 */
class HideKeyboardRunnable implements Runnable {
    final MessageDetailActivity activity;
    private final InputMethodManager inputManager;
    private final View view;

    HideKeyboardRunnable(final MessageDetailActivity activity, final InputMethodManager inputManager, final View view) {
        this.activity = activity;
        this.inputManager = inputManager;
        this.view = view;
    }

    @Override
    public void run() {
        // Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
