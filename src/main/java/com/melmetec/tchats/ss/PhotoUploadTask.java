/*
 * Uploads an image file on a worker thread and reports the outcome through the activity's handler.
 * The request carries userId, the login parameter object and type 1 as fields, with the file path
 * under "image". A non-null response is parsed as JSON and its data.url is sent as message 3. A
 * null response or any exception sends message 4. Each path ends by setting uploadFlag back to 0.
 */
package com.melmetec.tchats.ss;

import android.os.Message;

import com.melmetec.tchat.http.SsHttpManager;
import com.melmetec.tchat.http.SsHttpManagerConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class PhotoUploadTask implements Runnable {
    final SsApplyPhotoInfoEditActivity activity;
    private final String imagePath;

    PhotoUploadTask(SsApplyPhotoInfoEditActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", activity.loginData.getUserId());
            map.put("lgParam", activity.loginData.getLgParamJSONObject());
            map.put("type", 1);
            Map<String, String> fileMap = new HashMap<String, String>();
            fileMap.put("image", imagePath);
            Object res = SsHttpManager.HttpPostFile(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_ADDIMAGE, map,
                    fileMap);

            if (null != res) {
                JSONObject resObj = new JSONObject(res.toString());
                // getJSONObject throws if "data" is absent or not an object; the catch below then
                // reports failure as message 4.
                JSONObject dataObj = resObj.getJSONObject("data");
                Message msg = new Message();
                msg.what = 3;
                // opt returns null when "url" is missing, so toString throws and the catch sends
                // message 4 instead of 3.
                msg.obj = dataObj.opt("url").toString();
                activity.handler.sendMessage(msg);
                // uploadFlag is cleared after the message is queued, on this worker thread.
                activity.uploadFlag = 0;
            } else {
                // 上传头像失败
                Message msg = new Message();
                msg.what = 4;
                activity.handler.sendMessage(msg);
                activity.uploadFlag = 0;
            }

        } catch (Exception e) {
            // In the catch, dialogs are closed here and also again when message 4 reaches the
            // handler.
            activity.closeDlgs();
            e.printStackTrace();
            // 上传头像失败
            Message msg = new Message();
            msg.what = 4;
            activity.handler.sendMessage(msg);
            activity.uploadFlag = 0;
        }
    }
}
