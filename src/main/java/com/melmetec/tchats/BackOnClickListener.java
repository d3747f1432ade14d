/*
 * Dialog click callback for ManageYKServiceActivity: click id 0 runs the activity's back handling,
 * and any other id is ignored.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.callback.DialogClickListener;

class BackOnClickListener implements DialogClickListener {

    final ManageYKServiceActivity activity;

    BackOnClickListener(ManageYKServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int clickId) {
        switch (clickId) {
            case 0:
                activity.onBackPressed();
                break;
            default:
                break;
        }
        // The same false result is returned whatever the click id.
        return false;
    }
}
