/*
 * Handles the server reply to the head-image upload started by HeadImageUploadTask and reports the
 * outcome to SsSetMyIcon's uploadHandler as a Message: what 4 on failure, and what 3 carrying the
 * returned "url" string on success. On success it also decodes the uploaded local image and saves
 * it at the user's head-icon cache path, so the cached icon matches what was sent.
 */
package com.melmetec.tchats.ss;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import com.melmetec.tchat.http.SsHttpManager;
import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.util.ImageUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

final class HeadImageUploadCallback implements SsHttpManager.Callback {

    private final HeadImageUploadTask task;
    private final String imagePath;

    HeadImageUploadCallback(HeadImageUploadTask task, String imagePath) {
        this.task = task;
        this.imagePath = imagePath;
    }

    @Override
    public void onfailed() {
        // A failure message carries no payload; the handler tells it apart from success only by
        // what being 4 rather than 3.
        Message message = new Message();
        message.what = 4;
        task.icon.uploadHandler.sendMessage(message);
    }

    @Override
    public void onSuccess(String result) {
        // An empty or null result sends no message at all, so the handler hears neither success
        // nor failure.
        if (!TextUtils.isEmpty(result)) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                JSONObject response = new JSONObject(result);
                JSONObject data = response.getJSONObject("data");
                String filePath = CacheFileNames.getHeadIconPath(task.icon.loginData.getUserId());
                File file = new File(filePath);
                // Removing the existing file first keeps an older icon from remaining at this
                // path.
                if (file.exists()) {
                    file.delete();
                }
                ImageUtil.saveBitmap(bitmap, filePath, 100);
                Message message = new Message();
                message.what = 3;
                message.obj = data.getString("url");
                task.icon.uploadHandler.sendMessage(message);
            } catch (JSONException e) {
                onfailed();
                e.printStackTrace();
            }
        }
    }
}
