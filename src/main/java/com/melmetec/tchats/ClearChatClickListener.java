/*
 * On click, shows a three-button popup whose message names the conversation, and hands the popup's
 * result to a ClearChatHandler that keeps a reference to this listener, and through it to the
 * activity.
 */
package com.melmetec.tchats;

import android.annotation.SuppressLint;
import android.view.View;

import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class ClearChatClickListener implements View.OnClickListener {
    final MessageInfoActivity activity;

    ClearChatClickListener(MessageInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint({"HandlerLeak"})
    public void onClick(View v) {
        // The message is the clealtipone text, the conversation name and the clealtiptwo text
        // joined, then passed through StringUtil.formatText with 16; the other two buttons use the
        // cancel and register_pw_ok strings.
        PopupManager.getInstance().showThreeButtonPopup(this.activity, this.activity.cardLayout, StringUtil.formatText(new StringBuilder(String.valueOf(this.activity.getString(R.string.clealtipone))).append(this.activity.conversationName).append(this.activity.getString(R.string.clealtiptwo)).toString(), 16), this.activity.getString(R.string.cancel), this.activity.getString(R.string.register_pw_ok), new ClearChatHandler(this));
    }
}
