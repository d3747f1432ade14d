/*
 * Popup dismiss listener that sets the activity window's alpha back to 1.0, fully opaque, whenever
 * the popup closes.
 */
package com.melmetec.tchats;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissAlphaListener implements PopupWindow.OnDismissListener {
    final SsModifyAreaInfoActivity activity;

    PopupDismissAlphaListener(SsModifyAreaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        // The changed attributes must be set back on the window; editing lp alone does not update
        // it.
        this.activity.getWindow().setAttributes(lp);
    }
}
