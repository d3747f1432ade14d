/*
 * On long press, shows an action dialog for the pressed message beside its bubble, but only when
 * the adapter's inputEnabled is set. The dialog is stored in the adapter so that the action
 * handler can dismiss it. The dialog's item callbacks go to a MessagePopupActionHandler for the
 * same message.
 */
package com.melmetec.tchat.adapter;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.view.ActionDialog;
import com.galretro.yunkangservice.R;

class MessageLongClickListener implements View.OnLongClickListener {
    final MessageDetailAdapter adapter;
    private final ChatMessage message;

    MessageLongClickListener(MessageDetailAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.inputEnabled) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            adapter.popupDialog = new ActionDialog(adapter.activity, R.style.myDialogStyle,
                    message.isGroupMsg());
            DisplayMetrics dm = new DisplayMetrics();
            Display d = adapter.activity.getWindowManager().getDefaultDisplay();
            d.getMetrics(dm);
            WindowManager.LayoutParams lp = adapter.popupDialog.getWindow().getAttributes();
            lp.gravity = Gravity.START | Gravity.BOTTOM;
            // Gravity is bottom-start, so y counts up from the screen bottom. Example: height
            // 1920, view top at 1000 and 30dp = 90px at density 3 give y = 1920 - 1090 = 830, so
            // the dialog's bottom sits 30dp below the view's top.
            lp.y = d.getHeight() - (location[1] + DensityUtil.dip2px(adapter.activity, 30.0F));
            lp.x = DensityUtil.dip2px(adapter.activity, 52.0F);
            adapter.popupDialog.getWindow().setAttributes(lp);
            adapter.popupDialog.setCanceledOnTouchOutside(true);
            adapter.popupDialog.show();
            adapter.popupDialog.setActionListener(new MessagePopupActionHandler(this, message));
        }

        // Returns true even when input is disabled, so the long press is always consumed.
        return true;
    }
}
