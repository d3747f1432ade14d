/*
 * Closes SystemMessageActivity by calling finish when the attached view is clicked, with no other
 * effect.
 */
package com.melmetec.tchats;

import android.view.View;

class SystemMessageCloseListener implements View.OnClickListener {
    final SystemMessageActivity activity;

    SystemMessageCloseListener(SystemMessageActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
