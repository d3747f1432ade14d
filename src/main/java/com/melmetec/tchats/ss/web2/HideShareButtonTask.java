/*
 * Runnable that removes the share button from the layout with View.GONE; being a Runnable, it can
 * be posted to the UI thread, where Android requires view changes to happen.
 */
package com.melmetec.tchats.ss.web2;

import android.view.View;

import com.galretro.yunkangservice.R;

class HideShareButtonTask implements Runnable {
    final TCXYWebActivity activity;

    HideShareButtonTask(TCXYWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.button_share).setVisibility(View.GONE);
    }
}
