package com.melmetec.tchats;

import android.view.View;

/**
 * A tap on the cancelable loading dialog's view closes the dialog.
 */
class CancelableDlgClickListener implements View.OnClickListener {
    final BaseActivity activity;

    CancelableDlgClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.closeCanceableLoadingDlg();
    }
}
