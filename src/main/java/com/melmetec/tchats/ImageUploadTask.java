/*
 * Uploads one image file for the current user and reports the result to SsPersonDetailEditActivity
 * through its handler. Message 3 carries the returned image URL and message 4 signals failure. The
 * parameters combine the user id, the login parameter object and type 1, and the file goes under
 * the form field "image". The HTTP call returns its result directly, so it blocks whichever thread
 * runs this task.
 */
package com.melmetec.tchats;

import android.os.Message;

import com.melmetec.tchat.http.SsHttpManager;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.bean.UpLoadFileResponse;
import com.melmetec.tchat.util.WiJsonTools;

import java.util.HashMap;
import java.util.Map;

class ImageUploadTask implements Runnable {
    final SsPersonDetailEditActivity activity;
    private final String imagePath;

    ImageUploadTask(SsPersonDetailEditActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", com.melmetec.tchat.im.UserInfoManager.getInstance().getUserId());
            // If the login response or its data is null, the exception lands in the catch below
            // and is reported as failure 4.
            params.put("lgParam", com.melmetec.tchat.im.UserInfoManager.getInstance().getLoginResponse().getData().getLgParamJSONObject());
            params.put("type", 1);

            Map<String, String> fileMap = new HashMap<String, String>();
            fileMap.put("image", this.imagePath);
            Object obj = SsHttpManager.HttpPostFile(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_ADDIMAGE, params, fileMap);
            // A null result is treated as failure without parsing.
            if (obj != null) {
                // A parse failure or a response without data throws here and is caught, so it also
                // sends message 4.
                UpLoadFileResponse response = (UpLoadFileResponse) WiJsonTools.json2BeanObject(obj.toString(), UpLoadFileResponse.class);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = response.getData().getUrl();
                activity.handler.sendMessage(msg);
                activity.uploadRequestCode = 0;
            } else {
                Message message = new Message();
                message.what = 4;
                activity.handler.sendMessage(message);
                activity.uploadRequestCode = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 4;
            activity.handler.sendMessage(message);
            activity.uploadRequestCode = 0;
        }
    }
}
