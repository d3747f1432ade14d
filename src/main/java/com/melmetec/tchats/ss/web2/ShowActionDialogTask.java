/*
 * Runnable that turns a JS action into an error dialog: the action's bean supplies the title,
 * content and confirm text, and ActionDialogClickAction handles the confirm button.
 */
package com.melmetec.tchats.ss.web2;

import com.melmetec.tchat.view.DialogHelper;
import com.melmetec.tchats.ss.xy.bean.JSAction;
import com.melmetec.tchats.ss.xy.bean.NotifiActionBean_YKGJError;

class ShowActionDialogTask implements Runnable {
    private final JSAction action;
    final TCXYWebActivity activity;

    ShowActionDialogTask(TCXYWebActivity activity, JSAction action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        // Without a bean of this type, no dialog is shown and the JS callback is not called.
        NotifiActionBean_YKGJError ytError = (NotifiActionBean_YKGJError) action.getActionBean(NotifiActionBean_YKGJError.class);
        if (ytError != null) {
            activity.popupDialog = DialogHelper.showDialog(activity, ytError.getTitle(), ytError.getContent(), ytError.getSureText(), null, new ActionDialogClickAction(this, ytError), null);
            // The JS callback runs right after the dialog is shown, not when the user confirms.
            if (activity.jsCaller != null) {
                activity.jsCaller.callJs(action.getCallback());
            }
        }
    }
}
