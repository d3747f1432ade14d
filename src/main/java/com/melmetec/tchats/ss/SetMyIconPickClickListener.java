/*
 * Logs an "S8" event, resets uploadFailed to false, and only then shows the icon picker on
 * SsSetMyIcon.
 */
package com.melmetec.tchats.ss;

import android.view.View;

final class SetMyIconPickClickListener implements View.OnClickListener {

    private final SsSetMyIcon icon;

    SetMyIconPickClickListener(SsSetMyIcon icon) {
        this.icon = icon;
    }

    @Override
    public void onClick(final View v) {
        icon.eventLogTools.getUMUserRegEventLog("S8", "选择照片");
        icon.uploadFailed = false;
        icon.showIconPicker();
    }
}
