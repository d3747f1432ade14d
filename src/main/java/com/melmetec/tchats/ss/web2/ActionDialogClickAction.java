/*
 * Dialog button handler for an error action: a click passes the bean's sure-do value to the
 * activity's action helper, which it reaches through the task that showed the dialog.
 */
package com.melmetec.tchats.ss.web2;

import com.melmetec.tchat.view.DialogHelper;
import com.melmetec.tchats.ss.xy.bean.NotifiActionBean_YKGJError;

class ActionDialogClickAction extends DialogHelper.DialogClickListener {
    private final NotifiActionBean_YKGJError bean;
    final ShowActionDialogTask task;

    ActionDialogClickAction(ShowActionDialogTask task, NotifiActionBean_YKGJError bean) {
        this.task = task;
        this.bean = bean;
    }

    @Override
    public void onClick() {
        // The helper may be absent, and a click then does nothing.
        if (task.activity.actionHelper != null) {
            task.activity.actionHelper.goToUrl(bean.getSureDo());
        }
    }
}
