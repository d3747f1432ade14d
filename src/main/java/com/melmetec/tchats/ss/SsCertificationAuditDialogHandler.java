/*
 * Turns the photo-source choice from the action sheet into an action on the thread that owns this
 * handler's looper. Message 1 opens the camera and message 2 opens the gallery through
 * CameraHelper; other codes do nothing.
 */
package com.melmetec.tchats.ss;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.util.CameraHelper;

/**
 * 对话框处理
 */
class SsCertificationAuditDialogHandler extends Handler {

	final SsCertificationAuditActivity activity ;
	
	SsCertificationAuditDialogHandler(SsCertificationAuditActivity activity){
		this.activity = activity;
	}
	
	// ---------action-sheet对话框处理----------------------
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:// 相机已选照片
			CameraHelper.openCamera(activity);
			break;
		case 2:// 本地已选照片
			CameraHelper.openGallery(activity);
			break;
		default:
			break;
		}
	}
}
