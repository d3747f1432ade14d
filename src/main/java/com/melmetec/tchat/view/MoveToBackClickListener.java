/*
 * Click handler that posts BackgroundUpdateToast to App.mainHandler and then moves the current
 * activity's task to the back without finishing it.
 */
package com.melmetec.tchat.view;

import android.view.View;

import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchats.App;

class MoveToBackClickListener implements View.OnClickListener {
    final PopupManager manager;

    MoveToBackClickListener(PopupManager popupManager) {
        this.manager = popupManager;
    }

    public void onClick(View arg0) {
        App.mainHandler.post(new BackgroundUpdateToast(this));
        ActivityStack.getInstance().getCurrentActivity().moveTaskToBack(true);
    }
}
