/*
 * Handles the back key on the recording popup. It stops playback without the flag stop takes. It
 * halts a frame animation on the layout's background and any view animation on the layout, then
 * closes the popup.
 */
package com.melmetec.tchat.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melmetec.tchat.transfer.AudioPlayer;

/** 录音弹窗的返回键：丢弃录音、停动画、关闭弹窗 */
class BackKeyPlayerListener implements View.OnKeyListener {
    final PopupManager owner;

    private final RelativeLayout layout;

    private final View popupView;

    private final AudioPlayer player;

    BackKeyPlayerListener(PopupManager owner, RelativeLayout layout, View popupView, AudioPlayer player) {
        this.owner = owner;
        this.layout = layout;
        this.popupView = popupView;
        this.player = player;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Other keys return false and pass on; back is consumed, for both its down and its up
        // event.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        player.stop(false);
        Drawable bg = layout.getBackground();
        if (bg instanceof AnimationDrawable) {
            ((AnimationDrawable) bg).stop();
        }
        layout.clearAnimation();
        owner.closePopupWindow();
        return true;
    }
}
