/*
 * Click handler for a topic edit dialog: cancel sends what 100. Ok reads the text field and, when
 * it holds text, sends what 101 with that text under the bundle key meeting_new_topic. Empty text
 * shows a toast through the manager instead of sending. In each sending case the dialog is
 * cancelled before the message is sent.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galretro.yunkangservice.R;

class TopicEditDialogClickListener implements View.OnClickListener {
    final PopupManager manager;

    private final Dialog dialog;

    private final Handler handler;

    private final EditText editText;

    private final Activity activity;

    TopicEditDialogClickListener(PopupManager popupManager, Handler handler, EditText editText, Activity activity, Dialog dialog) {
        this.manager = popupManager;
        this.handler = handler;
        this.editText = editText;
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (v != null) {
            Message msg = null;
            switch (v.getId()) {
                case R.id.rCalcel:
                    msg = this.handler.obtainMessage(100);
                    break;
                case R.id.rOk:
                    String topic = "";
                    if (this.editText != null) {
                        topic = this.editText.getText().toString();
                    }
                    // TextUtils.isEmpty treats only zero-length text as missing, so
                    // whitespace-only input still counts and is sent.
                    if (!TextUtils.isEmpty(topic)) {
                        msg = this.handler.obtainMessage(101);
                        Bundle data = new Bundle();
                        data.putString("meeting_new_topic", topic);
                        msg.setData(data);
                        break;
                    } else {
                        // empty input keeps the dialog open
                        this.manager.showToast(this.activity, "请输入修改内容");
                        return;
                    }
            }
            // Other ids reach this point with msg null, so they only cancel the dialog.
            this.dialog.cancel();
            if (msg != null) {
                msg.sendToTarget();
            }
        }
    }
}
