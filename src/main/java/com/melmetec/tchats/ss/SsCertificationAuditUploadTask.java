/*
 * Uploads the chosen card image as a multipart POST and reports back through activity.handler. It
 * posts what 3 with the returned URL, or what 4 on failure, and SsCertificationAuditHandler
 * processes both. Because results travel through the handler, run can execute on a worker thread
 * while the UI updates happen on the handler's thread.
 */
package com.melmetec.tchats.ss;

import android.os.Message;

import com.melmetec.tchat.http.SsHttpManager;
import com.melmetec.tchat.http.SsHttpManagerConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传图片
 */
class SsCertificationAuditUploadTask implements Runnable {
	private final String imagePath;
	final SsCertificationAuditActivity activity;

	SsCertificationAuditUploadTask(SsCertificationAuditActivity activity2,
			String imagePath) {
		this.activity = activity2;
		this.imagePath = imagePath;
	}

	public void run() {
		// ---将图片流传至服务器----
		// 上传完成后返回上传图片的url
		String retSrc = null;
		try {
			// 图片参数添加
			Map<String, Object> params = new HashMap<String, Object>();
			// The user id and the login parameters identify who is uploading.
			params.put("userId", activity.loginData.getUserId());
			params.put("lgParam", activity.loginData.getLgParamJSONObject());
			params.put("type", 1);

			// 文件参数添加
			Map<String, String> fileParams = new HashMap<String, String>();
			// The file at imagePath is sent under the part name image.
			fileParams.put("image", imagePath);
			Object rtnObj = SsHttpManager.HttpPostFile(
					SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_ADDIMAGE,
					params, fileParams);
			// A null return from HttpPostFile counts as a failed upload.
			if (rtnObj != null) {
				retSrc = rtnObj.toString();
				JSONObject rtnData = (new JSONObject(retSrc))
						.getJSONObject("data");
				// If the data object has no url, opt returns null and calling toString on it
				// throws. The catch block then turns that into message 4.
				String src = rtnData.opt("url").toString();

				// 发送消息到主线程
				Message message = new Message();
				message.what = 3;// 上传成功
				message.obj = src;
				activity.handler.sendMessage(message);
				// uploadFlags is reset to 0 after either outcome is posted. A JSON error skips
				// both branches; the catch block then posts 4 and resets the flag.
				activity.uploadFlags = 0;
			} else {
				// 图片上传失败
				// 发送消息到主线程
				Message message = new Message();
				message.what = 4;
				activity.handler.sendMessage(message);
				activity.uploadFlags = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 图片上传失败
			Message message = new Message();
			message.what = 4;
			activity.handler.sendMessage(message);
			activity.uploadFlags = 0;
		}
	}

}
