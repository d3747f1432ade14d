/*
 * Runnable that sets the given text on the activity's title bar, cast to VTitleBarView; the title
 * is captured at construction so the task can be posted and run later.
 */
package com.melmetec.tchats.ss.web2;

import com.melmetec.tchat.view.VTitleBarView;
import com.galretro.yunkangservice.R;

class SetTitleTask implements Runnable {
    private final String title;
    final TCXYWebActivity activity;

    SetTitleTask(TCXYWebActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void run() {
        ((VTitleBarView) activity.findViewById(R.id.titleView)).setTitle(title);
    }
}
