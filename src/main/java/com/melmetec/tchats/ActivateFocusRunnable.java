/*
 * Moves focus to the verification code input the first time it runs; phoneFocusFlag, shared with
 * the activity, makes every later run do nothing.
 */
package com.melmetec.tchats;

/**
 * 首次执行时让验证码输入框获取焦点
 */
class ActivateFocusRunnable implements Runnable {
    final ActivateAccountActivity activity;

    ActivateFocusRunnable(final ActivateAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.phoneFocusFlag) {
            activity.codeEdit.requestFocus();
            activity.phoneFocusFlag = true;
        }
    }
}
