/*
 * Click handler that starts SsMainActivity from SsSetMyIcon at once, passing true to
 * ActivityLauncher as SetMyIconDelayedMainTask does after its delay.
 */
package com.melmetec.tchats.ss;

import android.view.View;

import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchats.SsMainActivity;

final class SetMyIconMainClickListener implements View.OnClickListener {

    private final SsSetMyIcon icon;

    SetMyIconMainClickListener(SsSetMyIcon icon) {
        this.icon = icon;
    }

    @Override
    public void onClick(final View v) {
        ActivityLauncher.start(icon, SsMainActivity.class, true);
    }
}
