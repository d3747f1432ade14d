package com.melmetec.tchats;

import android.view.View;

/**
 * A tap on the loading dialog's view closes the loading dialogs.
 */
class LoadingDlgClickListener implements View.OnClickListener {
    final BaseActivity activity;

    LoadingDlgClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.closeDlgs();
    }
}
