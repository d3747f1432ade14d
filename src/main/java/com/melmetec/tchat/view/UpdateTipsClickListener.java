/*
 * Click listener for an update prompt: the iv_close_update_dialog icon and the cancel button send
 * code 100, while the ok button sends 101 when the activity reports a network connection and 1001
 * otherwise. Unlike the other listeners here, it closes no popup or dialog itself.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

class UpdateTipsClickListener implements View.OnClickListener {
    UpdateTipsClickListener(PopupManager owner, Handler handler, Activity activity) {
        this.owner = owner;
        this.handler = handler;
        this.activity = activity;
    }

    final PopupManager owner;

    private final Handler handler;

    private final Activity activity;

    @Override
    public void onClick(View v) {
        // A null view sends nothing.
        if (null != v) {
            Message message = null;

            switch (v.getId()) {
                case R.id.iv_close_update_dialog:
                case R.id.btn_update_tips_cancel:
                    message = handler.obtainMessage(100);
                    break;

                case R.id.btn_update_tips_ok:
                    // 检测网络
                    if (((BaseActivity) activity).isNetWorkConnecting()) {
                        message = handler.obtainMessage(101);
                    } else {
                        message = handler.obtainMessage(1001); // 网络未连接
                    }
                    break;

                default:
                    break;
            }

            // Unmatched ids leave message null, so nothing is sent for them.
            if (message != null) {
                message.sendToTarget();
            }
        }
    }
}
