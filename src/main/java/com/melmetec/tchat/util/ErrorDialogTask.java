package com.melmetec.tchat.util;

import com.melmetec.tchat.error.ServerErrorCodeManager;

/**
 * Posted on the main thread when the call service refuses the connection (error 171032): tells the
 * user in a dialog over the screen in front.
 */
class ErrorDialogTask implements Runnable {
	final VideoSDKHelper helper;

	ErrorDialogTask(VideoSDKHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		ServerErrorCodeManager.showErrdlg("音视频服务连接失败（171032），请稍后重试");
	}
}
