/*
 * Receives the result of a picture download for the viewer. Progress updates are ignored. On
 * success the file path is posted to the activity's handler as an image-load task; on failure a
 * download-failure message is passed to loadImageLater.
 */
package com.melmetec.tchats;

import android.util.Log;

import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.galretro.yunkangservice.R;

class PictureDownloadCallback implements WiCacheManagement.LoadListener
{
    final PictureViewerActivity activity;

    PictureDownloadCallback(PictureViewerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onProgress(String url, int progress)
    {

    }

    @Override
    public void onResult(String url, String path, int errorCode)
    {
        Log.e("Robin", "path = " + path + ",result=" + errorCode);
        // Zero is the only success code; any other value counts as a failure.
        if (errorCode == 0)
        {
            activity.handler.post(activity.new ImageLoadTask(path));
        }
        else
        {
            activity.loadImageLater(activity.getResources().getString(R.string.downloadpicfailure));
        }
    }
}
