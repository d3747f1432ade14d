/*
 * Shows one progress value in the activity's progress text, so 42 becomes "42%". The update is
 * skipped while that view is null.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.log.Logger;

class FireImgProgressRunnable implements Runnable {

    final FireImgCallback callback;
    private final int progress;

    FireImgProgressRunnable(FireImgCallback callback, int progress) {
        super();
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (callback.activity.fileProgressText != null) {
            Logger.debug("fireimg", " 进来 进度 :" + progress);
            callback.activity.fileProgressText.setText(progress + "%");
        }
    }
}
