/*
 * Handles the right-side action on a device row by asking the user to confirm deletion. It reads
 * the device at position, builds a prompt from its machine type and shows a system popup anchored
 * to backButton. A DeviceDeleteHandler holding this listener, the position and the row view
 * receives the answer.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.adapter.DeviceListAdapter;
import com.melmetec.tchat.message.user.DownloadTerminalListResult;
import com.melmetec.tchat.view.PopupManager;

class DeviceRightItemClickListener implements DeviceListAdapter.OnItemClickListener {
    final DeviceManageActivity activity;

    DeviceRightItemClickListener(DeviceManageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(final View view, final int position) {
        activity.logd("onRightItemClick");
        DownloadTerminalListResult.TlInfo info = activity.devices.get(position);
        String content = "确定删除设备 ：" + info.getMachineType();
        PopupManager.getInstance().showSystemPopup(activity, activity.backButton, content, new DeviceDeleteHandler(this, position, view));
    }
}
