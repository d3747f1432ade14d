/*
 * Dialog button listener whose click runs the activity's back handling, as if the user pressed the
 * back key.
 */
package com.melmetec.tchats.ss.web2;

import com.melmetec.tchat.view.DialogHelper;

class BackClickAction extends DialogHelper.DialogClickListener {
    final TCXYWebActivity activity;

    BackClickAction(TCXYWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.onBackPressed();
    }
}
