/*
 * Runnable that shows a long toast through App.appContext; MoveToBackClickListener posts it to
 * App.mainHandler.
 */
package com.melmetec.tchat.view;

import android.widget.Toast;

import com.melmetec.tchats.App;

class BackgroundUpdateToast implements Runnable {
    final MoveToBackClickListener clickListener;

    BackgroundUpdateToast(MoveToBackClickListener moveToBacklick) {
        this.clickListener = moveToBacklick;
    }

    public void run() {
        Toast.makeText(App.appContext, " 后台更新中，请稍等...", Toast.LENGTH_LONG).show();
    }
}
