/*
 * Main-thread task posted by ExitBroadcastReceiver. It shows the exit_group_end_video string as a
 * short toast, using the owning service as context and resource source.
 */
package com.melmetec.tchats.video;

import android.widget.Toast;
import com.melmetec.tchat.util.ToastUtils;
import com.galretro.yunkangservice.R;

class ExitToastRunnable implements Runnable {
	final ExitBroadcastReceiver owner;

	ExitToastRunnable(ExitBroadcastReceiver parent) {
		this.owner = parent;
	}

	@Override
	public void run() {
		ToastUtils.show(owner.service, owner.service.getResources().getString(R.string.exit_group_end_video), Toast.LENGTH_SHORT);
	}
}
