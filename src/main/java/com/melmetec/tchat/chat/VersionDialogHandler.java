/*
 * Handler that receives the button result of the update dialog shown by VersionDialogTask. For
 * what 101 it starts the download; for a forced update, both 101 and 100 then cancel
 * notifications, finish all activities and call the analytics agent's kill-process hook. Any other
 * value is only logged through the update manager.
 */
package com.melmetec.tchat.chat;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.controller.NotificationController;
import com.melmetec.tchats.App;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: VersionDialogHandler
 */
class VersionDialogHandler extends Handler{
    VersionDialogHandler(final VersionDialogTask task) {
        super();
        this.task = task;
    }

    final VersionDialogTask task;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 101) {
            task.updateManager.startDownload();

            // The teardown comes after startDownload, so the download is requested before all
            // activities are finished.
            if (task.updateManager.isForceUpdating) {
                task.updateManager.logError("[showVersionDlg] -- force update 1 : ");

                NotificationController.getInstance(App.appContext).cancelNotifications();
                ActivityStack.getInstance().finishAllActivities();

                MobclickAgent.onKillProcess(App.appContext);
            }
        } else if (msg.what == 100) {
            if (task.updateManager.isForceUpdating) {
                task.updateManager.logError("[showVersionDlg] -- force update 2 : ");
                NotificationController.getInstance(App.appContext).cancelNotifications();
                ActivityStack.getInstance().finishAllActivities();
                MobclickAgent.onKillProcess(App.appContext);
            }
        } else {
            task.updateManager.logError("[showVersionDlg] -- error : unkown handler type : " + msg.what);
        }

    }}
