/*
 * Ticks a countdown on FireImgActivity. Each run decrements fireCountTime and shows it, and calls
 * closeAndNotify once the value reaches zero or less. It then posts the activity's
 * showImageRunnable again after 1000 ms. Nothing happens once exiting is true.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.log.Logger;

class FireTextCountdownRunnable implements Runnable {
    final FireImgActivity activity;

    FireTextCountdownRunnable(FireImgActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        if (!activity.exiting) {
            activity.fireCountTime--;
            activity.fireTimeView.setText(activity.fireCountTime + "");
            Logger.debug("fireimg", "FireTextActivity come on -->" + activity.fireCountTime);
            // Example: from 1 the decrement gives 0, so closeAndNotify runs. The repost below
            // still happens unless handler is null.
            if (activity.fireCountTime == 0 || activity.fireCountTime < 0) {
                activity.closeAndNotify();
            }
            if (activity.handler != null) {
                activity.handler.postDelayed(activity.showImageRunnable, 1000);
            }
        }
    }
}
