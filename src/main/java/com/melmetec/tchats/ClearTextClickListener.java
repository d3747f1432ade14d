/*
 * Click handler that empties the edit field of SsModifyInfoActivity.
 */
package com.melmetec.tchats;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final SsModifyInfoActivity activity;

    ClearTextClickListener(SsModifyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Setting text fires the field's watchers, which lets a clear-icon watcher hide the icon.
        this.activity.editText.setText("");
    }
}
