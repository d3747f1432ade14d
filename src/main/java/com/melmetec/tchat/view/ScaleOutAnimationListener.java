/*
 * Ends a scale-out animation by calling the manager's closePopupWindow and then, if a callback was
 * given, its onDone, so the callback runs only after the close call.
 */
package com.melmetec.tchat.view;

import android.view.animation.Animation;

/** 收起动画结束后关闭弹窗，再回调 */
class ScaleOutAnimationListener implements Animation.AnimationListener {
    final PopupManager manager;

    private final PopupManager.Callback callback;

    ScaleOutAnimationListener(PopupManager manager, PopupManager.Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        manager.closePopupWindow();
        // A null callback is allowed; then only the close happens.
        if (callback != null) {
            callback.onDone();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
