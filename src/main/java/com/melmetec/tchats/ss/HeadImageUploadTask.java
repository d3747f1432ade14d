/*
 * Runnable that posts the chosen image file to the head-image endpoint through
 * SsHttpManager.HttpPostFile. The user id, the login parameter object and type 1 go as fields, and
 * the reply goes to a HeadImageUploadCallback bound to this task.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.SsHttpManager;
import com.melmetec.tchat.http.SsHttpManagerConstants;

import java.util.HashMap;
import java.util.Map;

final class HeadImageUploadTask implements Runnable {

    /**
     * Package-visible so the callback can reach the activity's loginData and uploadHandler through
     * this task.
     */
    final SsSetMyIcon icon;
    private final String imagePath;

    HeadImageUploadTask(SsSetMyIcon icon, String imagePath) {
        this.icon = icon;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", icon.loginData.getUserId());
        params.put("lgParam", icon.loginData.getLgParamJSONObject());
        params.put("type", 1);
        Map<String, String> files = new HashMap<>();
        files.put("image", imagePath);

        SsHttpManager.HttpPostFile(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_ADDIMAGE, params, files, new HeadImageUploadCallback(this, imagePath));
    }
}
