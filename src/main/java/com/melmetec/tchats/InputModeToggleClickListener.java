/*
 * Switches the message input between voice and text, using recordButton's visibility as the state.
 * If it is GONE, text mode is active and a click switches to voice: the text field is hidden and
 * cleared, the keyboard is closed, and the emoji and tool panels are closed. Any other visibility
 * switches back to text mode.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melmetec.tchat.util.ActivityLauncher;
import com.galretro.yunkangservice.R;

/**
 * 在语音输入与文字输入之间切换，切到语音时收起键盘和表情等面板
 */
class InputModeToggleClickListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    InputModeToggleClickListener(final MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.recordButton.getVisibility() == View.GONE) {
            activity.switchIcon.setBackgroundResource(R.drawable.keyboard_sel);
            activity.inputEditText.setVisibility(View.GONE);
            activity.recordButton.setVisibility(View.VISIBLE);
            activity.sendButton.setVisibility(View.INVISIBLE);
            // Clearing the field discards any draft typed before the switch to voice.
            activity.inputEditText.setText("");
            activity.moreLayout.setVisibility(View.VISIBLE);
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // The more icon is reset only if the tool panel was open, and this check happens
            // before that panel is hidden below.
            if (activity.toolView.getVisibility() == View.VISIBLE) {
                ActivityLauncher.setIconState(false, activity.moreIcon);
            }
            activity.emojiToolsLayout.setVisibility(View.GONE);
            activity.emojiContainer.setVisibility(View.GONE);
            activity.toolView.setVisibility(View.GONE);
        } else {
            // Returning to text mode neither opens the keyboard nor shows sendButton again.
            // sendButton stays INVISIBLE and moreLayout stays VISIBLE, as voice mode left them.
            activity.switchIcon.setBackgroundResource(R.drawable.ly_click);
            activity.inputEditText.setVisibility(View.VISIBLE);
            activity.recordButton.setVisibility(View.GONE);
            activity.emojiToolsLayout.setVisibility(View.VISIBLE);
        }
    }
}
