/*
 * Receives download events for the image in FireImgActivity. A result code of 0 posts a
 * BigImageRunnable with the downloaded path to the activity's handler. Any other code shows a
 * download-failure toast. Each progress value is posted as a FireImgProgressRunnable with no
 * delay. While handler is null, both success and progress updates are dropped.
 */
package com.melmetec.tchats;

import android.content.Context;

import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class FireImgCallback implements WiCacheManagement.LoadListener {

    final FireImgActivity activity;

    FireImgCallback(FireImgActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(String taskId, String path, int resultCode) {
        if (resultCode == 0) {
            Runnable r = activity.new BigImageRunnable(path);
            if (activity.handler != null) {
                activity.handler.post(r);
            }
        } else {
            PopupManager.getInstance().showToast((Context) activity, activity.getResources().getString(R.string.downloadpicfailure));
        }

    }

    @Override
    public void onProgress(String taskId, int progress) {
        if (activity.handler != null) {
            activity.handler.postDelayed(new FireImgProgressRunnable(this, progress), 0);
        }
    }
}
