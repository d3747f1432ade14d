/*
 * Runnable that shows the update prompt on the given activity and hands the dialog a
 * VersionDialogHandler to receive the choice. A forced update marks the session and shows a
 * single-button dialog; any other update shows an OK/Cancel dialog. Strings come from the
 * AppUpdateManager, and the handler reaches back to that manager through this task.
 */
package com.melmetec.tchat.chat;

import android.app.Activity;

import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.UserSession;
import com.melmetec.tchats.WiWelcomeActivity;
import com.galretro.yunkangservice.R;

/**
 * @ClassName: VersionDialogTask
 * @Function: 显示更新提示
 */
class VersionDialogTask implements java.lang.Runnable {
    private final Activity activity;

    VersionDialogTask(AppUpdateManager updateManager, Activity activity) {
        this.updateManager = updateManager;
        this.activity = activity;
    }

    final AppUpdateManager updateManager;

    @Override
    public void run() {
        // A plain Handler binds to the looper of the thread calling run, so run must be called on
        // a thread that has one.
        VersionDialogHandler myHandle = new VersionDialogHandler(this);

        Activity welcome = null;
        Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
        if (null != currentActivity && currentActivity instanceof WiWelcomeActivity) {
            welcome = (WiWelcomeActivity) currentActivity;
        }
        if (null != welcome) {
            updateManager.logError("[showVersionDlg] -- setUpdateFlag ");
        }
        // The session is marked before the dialog appears, so the forced state is recorded even if
        // the dialog is never answered.
        if (updateManager.isForceUpdating) {
            UserSession.getInstance().markForceUpdate();
            updateManager.logError("[showVersionDlg] -- force update dialog : ");
            PopupManager.getInstance().showOnlyOkDialog(
                    activity,
                    updateManager.getResString(R.string.tips_force_update_versions),
                    updateManager.getResString(R.string.ok), myHandle);
        } else {
            updateManager.logError("[showVersionDlg] -- not force update dialog : ");
            PopupManager.getInstance().showAlertDialog(
                    activity,
                    updateManager.getResString(R.string.tips_has_update_versions),
                    updateManager.getResString(R.string.ok),
                    updateManager.getResString(R.string.cancel), myHandle);
        }
    }}
