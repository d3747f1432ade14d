/*
 * Receives the answer from the delete-device popup that DeviceRightItemClickListener opens. Code
 * 101 is the confirm answer: the device at the saved position is read and removal is requested
 * only when its IMEI is non-empty. Every message, confirm or not, closes the popup afterwards.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.melmetec.tchat.message.user.DownloadTerminalListResult;
import com.melmetec.tchat.view.PopupManager;

class DeviceDeleteHandler extends Handler {
    final DeviceRightItemClickListener listener;
    private final int position;
    private final View view;

    DeviceDeleteHandler(DeviceRightItemClickListener listener, int position, View view) {
        super();
        this.listener = listener;
        this.position = position;
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101://确定
                // The device is read when the answer arrives, so devices must still hold the
                // intended entry at this position.
                DownloadTerminalListResult.TlInfo info = listener.activity.devices.get(position);
                if (!TextUtils.isEmpty(info.getIMEI())) {
                    listener.activity.requestRemoveDevice(view, position, info.getIMEI());
                }
                break;
        }
        PopupManager.getInstance().closePopupWindow();
    }
}
