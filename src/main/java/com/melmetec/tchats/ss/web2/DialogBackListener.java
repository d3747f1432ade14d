/*
 * Dialog callback that runs the activity's back handling when the clicked result is 0.
 */
package com.melmetec.tchats.ss.web2;

import com.melmetec.tchat.callback.DialogClickListener;

class DialogBackListener implements DialogClickListener {
    final TCXYWebActivity activity;

    DialogBackListener(TCXYWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int  result) {
        // Any other result is ignored, yet true is returned in every case.
        switch (result) {
            case 0: activity.onBackPressed(); break;
        }
        return true;
    }
}
